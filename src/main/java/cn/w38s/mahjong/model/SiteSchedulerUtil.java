/*
 * Turns a FengQuan ordinal into a seating layout that maps each Dir to a Site, and marks one focus
 * Dir. The ordinal is read in groups of four. The group selects one of two fixed layouts, and the
 * position within the group selects the focus Site, whose Dir is then looked up in the layout.
 */
package cn.w38s.mahjong.model;

import cn.w38s.mahjong.R;

import java.util.HashMap;
import java.util.Map;

public class SiteSchedulerUtil {

	public static SiteScheduler getSiteScheduler(FengQuan fengQuan) {
		SiteScheduler siteScheduler;
		int order = fengQuan.ordinal();
		// For ordinal 9, quanIndex is 2 and juIndex is 1, so the second layout is used. The focus
		// Site is Nan (Site order is Dong, Nan, Xi, Bei), which that layout places at Dir.Right.
		int quanIndex = (order / 4) % 4;
		int juIndex = order % 4;
		Site focusJuSite = Site.values()[juIndex];

		siteScheduler = new SiteScheduler();

		switch (quanIndex) {
		case 0:
		case 1:
			siteScheduler.put(Dir.Outside, Site.Bei);
			siteScheduler.put(Dir.Right, Site.Dong);
			siteScheduler.put(Dir.Inside, Site.Nan);
			siteScheduler.put(Dir.Left, Site.Xi);
			break;
		case 2:
		case 3:
			siteScheduler.put(Dir.Outside, Site.Xi);
			siteScheduler.put(Dir.Right, Site.Nan);
			siteScheduler.put(Dir.Inside, Site.Dong);
			siteScheduler.put(Dir.Left, Site.Bei);
			break;

		default:
			break;
		}

		Map<Dir, Site> scheduler = siteScheduler.getScheduler();
		// quanIndex is always 0 to 3, and every layout holds all four sites, so this search always
		// finds a focus Dir.
		for (Dir dir : Dir.values()) {
			if (scheduler.get(dir) == focusJuSite) {
				siteScheduler.setFocusDir(dir);
				break;
			}
		}

		return siteScheduler;
	}

	public static class SiteScheduler {
		private Map<Dir, Site> scheduler;
		private Dir focusDir;
		
		public SiteScheduler() {
			scheduler = new HashMap<Dir, SiteSchedulerUtil.Site>();
		}
		
		public Map<Dir, Site> getScheduler() {
			return scheduler;
		}
		public void put(Dir dir, Site site) {
			scheduler.put(dir, site);
		}
		public Site get(Dir dir) {
			return scheduler.get(dir);
		}
		public Dir getFocusDir() {
			return focusDir;
		}
		public void setFocusDir(Dir focusDir) {
			this.focusDir = focusDir;
		}
	}

	/**
	 * Each site carries a drawable id for the normal state and one for the focus state.
	 */
	public static enum Site {
		Dong(R.drawable.dir_dong, R.drawable.dir_dong_focus),
		Nan(R.drawable.dir_nan, R.drawable.dir_nan_focus),
		Xi(R.drawable.dir_xi, R.drawable.dir_xi_focus),
		Bei(R.drawable.dir_bei, R.drawable.dir_bei_focus);
		
		private int resourceId;
		private int focusResourceId;
		private Site(int resourceId, int focusResourceId) {
			this.resourceId = resourceId;
			this.focusResourceId = focusResourceId;
		}
		
		public int getResourceId() {
			return resourceId;
		}
		
		public int getFocusResourceId() {
			return focusResourceId;
		}
	}
}
