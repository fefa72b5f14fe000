/*
 * Describes one career achievement. Id ties each achievement to an icon resource, and Progress
 * stores finished and total steps. Plain fields hold the name, description, points and completion
 * time. A Career counts as finished once a finish stamp is set, and two Careers are equal exactly
 * when their Id matches.
 */
package cn.w38s.mahjong.logic.career;

import cn.w38s.mahjong.R;

import java.util.Date;

public class Career {
	
	/**
	 * Each constant carries a drawable resource id, except the three match-result constants, which
	 * carry 0.
	 */
	public static enum Id {
		ShouZhanGaoJie(R.drawable.career_0), //0
		ZhengRongChuLu(R.drawable.career_1), //1
		BaiZhanYingXiong(R.drawable.career_2), //2
		FengMangBiXian(R.drawable.career_3), //3
		QiBuChengHu(R.drawable.career_4), //4
		BaiPaoChuTang(R.drawable.career_5), //5
		BaiLianJingBing(R.drawable.career_6), //6
		ZuiJiaPeiLian(R.drawable.career_7), //7
		ChuanXinLiPao(R.drawable.career_8), //8
		LianXiaBaCheng(R.drawable.career_9), //9
		SuoXiangPiMi(R.drawable.career_10),//10
		ReAiZhiShang(R.drawable.career_11),//11
		WuDiShengShou(R.drawable.career_12),//12
		BangShangYouMing(R.drawable.career_13),//13
		FuKeDiGuo(R.drawable.career_14),//14
		TianXiaWuShuang(R.drawable.career_15),//15
		
		//MatchResult
		MatchFirstPlace(0),//16
		MatchSecondPlace(0),//17
		MatchThirdPlace(0),//18
		
		;
		
		private int iconId;

		private Id(int iconId) {
			this.iconId = iconId;
		}

		public int getIconId() {
			return iconId;
		}
		
	}
	
	public static class Progress {
		public static final int INDIVISIBLE = 0;
		
		public float getFinishStep() {
			return finishStep;
		}
		
		public void setFinishStep(float finishStep) {
			this.finishStep = finishStep;
		}

		public void setTotalStep(float totalStep) {
			this.totalStep = totalStep;
		}
		
		public float getTotalStep() {
			return totalStep;
		}
		
		public boolean progressAble() {
			return totalStep > 0;
		}
		/**
		 * Returns a plain fraction, not a value scaled by 100: 3 of 4 steps gives 0.75. A total of
		 * zero returns 0 instead of dividing.
		 */
		public float getInPercent() {
			if (totalStep == 0) {
				return 0;
			} else {
				return finishStep * 1f / totalStep;
			}
		}

		private float finishStep;
		private float totalStep;
	}
	
	private Id id;
	private String name;
	private Date finishStamp;
	private String description;
	private Progress progress;
	private int points;
	
	/**
	 * Starts with an empty Progress whose steps are both 0, so progressAble is false until a total
	 * is set.
	 */
	public Career() {
		this(new Progress());
	}

	public Career(Progress progress) {
		this.progress = progress;
	}

	public Id getId() {
		return id;
	}

	public void setId(Id id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getFinishStamp() {
		return finishStamp;
	}

	public void setFinishStamp(Date timeStamp) {
		this.finishStamp = timeStamp;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public Progress getProgress() {
		return progress;
	}
	
	public void setProgress(Progress progress) {
		this.progress = progress;
	}
	
	/**
	 * Completion depends only on finishStamp, so setting it back to null makes the career
	 * unfinished again.
	 */
	public boolean isFinished() {
		return finishStamp != null;
	}
	
	/**
	 * setId must have been called first, because id is dereferenced here.
	 */
	public int getIconId() {
		return id.getIconId();
	}

	/**
	 * Hashes only id to match equals, so Careers that differ only in progress, name or points
	 * collapse to one entry in hash-based collections.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses exact class comparison, so a subclass never equals a plain Career.
		if (getClass() != obj.getClass())
			return false;
		Career other = (Career) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
	
	

}
