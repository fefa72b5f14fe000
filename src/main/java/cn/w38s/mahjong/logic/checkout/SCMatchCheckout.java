/*
 * Applies a checkout to match players instead of saved roles alone. Each Dir's wealth change goes
 * to a MatchMember, with Dir.Outside mapped to the human actor and the other Dirs to table
 * partners. The exp change goes to the role with that member's id, and the match members are
 * updated once after every Dir is applied.
 */
package cn.w38s.mahjong.logic.checkout;

import cn.w38s.mahjong.logic.match.MatchManager;
import cn.w38s.mahjong.logic.match.MatchMember;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.ui.MjResources;

import java.util.Map;

public class SCMatchCheckout extends SCCheckoutMethod {
	
	@Override
	public void applyCheckoutResult(CheckoutResult result) {
		MatchManager manager = MatchManager.get();
		RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
		
		Map<Dir,Integer> wealthMap = result.getWealthMap();
		Map<Dir,Integer> expMap = result.getExpMap();
		
		Map<Dir,MatchMember> partners = manager.getTablePartners();
		for (Dir dir : Dir.values()) {
			int wealth = wealthMap.get(dir);
			
			MatchMember humanActor;
			if (dir == Dir.Outside) {
				humanActor = manager.getHumanActor();
			}
			else {
				humanActor = partners.get(dir);
			}
			
			// Wealth is added as a delta, since the result maps hold changes for this round and
			// not totals.
			humanActor.setWealth(humanActor.getWealth() + wealth);
			
			int exp = expMap.get(dir);
			this.updateRoleExp(roleCenter, humanActor.getId(), exp);
		}
		
		manager.updateMatchMembers();
	}
	
	/**
	 * Reads, changes and writes back the role through RoleCenter, so the exp gain is added to what
	 * is already stored.
	 */
	private void updateRoleExp(RoleCenter roleCenter, int id, int exp) {
		Role role = roleCenter.findRoleById(id);
		role.setExp(role.getExp() + exp);
		roleCenter.update(role);
	}
}
