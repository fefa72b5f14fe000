/*
 * Keeps the GB scoring but applies results to match members. The Outside direction maps to the
 * human actor, and every other direction maps to its table partner, which must be present. Wealth
 * goes to the member and experience to the role sharing that member's id. Match members are saved
 * once, after all directions are processed.
 */
package cn.w38s.mahjong.logic.checkout;

import cn.w38s.mahjong.logic.match.MatchManager;
import cn.w38s.mahjong.logic.match.MatchMember;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.ui.MjResources;

import java.util.Map;

public class GBMatchCheckout extends GBCheckoutMethod {

	@Override
	public void applyCheckoutResult(CheckoutResult result) {
		MatchManager manager = MatchManager.get();
		RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
		Map<Dir, Integer> wealthMap = result.getWealthMap();
		Map<Dir, Integer> expMap = result.getExpMap();
		Map<Dir, MatchMember> partners = manager.getTablePartners();
		for (Dir dir : Dir.values()) {
			int wealth = wealthMap.get(dir);
			MatchMember member;
			if (dir == Dir.Outside) {
				member = manager.getHumanActor();
			} else {
				member = partners.get(dir);
			}
			member.setWealth(member.getWealth() + wealth);
			int exp = expMap.get(dir);
			updateRoleExp(roleCenter, member.getId(), exp);
		}
		manager.updateMatchMembers();
	}

	/**
	 * Reads, adds to and writes back the stored role, so a role with this id must exist.
	 */
	private void updateRoleExp(RoleCenter roleCenter, int id, int exp) {
		Role role = roleCenter.findRoleById(id);
		role.setExp(role.getExp() + exp);
		roleCenter.update(role);
	}

}
