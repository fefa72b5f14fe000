/*
 * Round variant that tracks a FengQuan value. It advances that value at every turnNext and stamps
 * it onto the hu results produced for the self-draw and robbed-gang paths, and it reports
 * isXueZhan as false.
 */
package cn.w38s.mahjong.logic.round;

import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.FengQuan;
import cn.w38s.mahjong.ui.scene.GameScene;

public class GBRound extends Round {
	
	private FengQuan fengQuan;
	
	public GBRound(FengQuan fengQuan, GameScene view) {
		super(view);
		this.fengQuan = fengQuan;
	}
	
	@Override
	protected boolean isXueZhan() {
		return false;
	}
	
	public FengQuan getFengQuan() {
		return fengQuan;
	}
	
	public void setFengQuan(FengQuan fengQuan) {
		this.fengQuan = fengQuan;
	}
	
	@Override
	public void turnNext() {
		super.turnNext();
		// Runs after the base turn change, so each call moves fengQuan on by exactly one step.
		fengQuan = fengQuan.next();
	}
	
	@Override
	protected CheckoutData.HuType tryNFanHuForZiMo() {
		CheckoutData.HuType huType = super.tryNFanHuForZiMo();
		// The base class builds the HuType; this override only adds the current fengQuan before
		// returning it.
		huType.fengQuan = fengQuan;
		return huType;
	}
	
	@Override
	protected CheckoutData.HuType tryNFanHuForQiangGang() {
		CheckoutData.HuType huType = super.tryNFanHuForQiangGang();
		huType.fengQuan = fengQuan;
		return huType;
	}
}
