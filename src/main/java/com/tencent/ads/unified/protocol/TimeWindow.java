/*
 * Represents a time window as a Jce struct with begin and end times plus one boolean flag for
 * each. Both writeTo and readFrom map the fields in declaration order to tags 0 to 3. readFrom
 * reads every tag as optional and passes the field's current value as the fallback. display uses
 * the short labels bt, bf, et and ef. equals requires all four fields to match.
 */
package com.tencent.ads.unified.protocol;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TimeWindow extends JceStruct implements Cloneable {

	/**
	 * 开始时间
	 */
	public long beginTime = 0;

	public boolean beginFlag = true;

	/**
	 * 结束时间
	 */
	public long endTime = 0;

	public boolean endFlag = true;

	public TimeWindow() {
	}

	@Override
	public void writeTo(JceOutputStream output) {
		// Each tag number here must match the same field in readFrom and in any decoder on the
		// other side. Swapping, for example, tags 0 and 2 would load endTime into beginTime
		// without any error.
		output.write(beginTime, 0);
		output.write(beginFlag, 1);
		output.write(endTime, 2);
		output.write(endFlag, 3);
	}

	@Override
	public void readFrom(JceInputStream input) {
		beginTime = input.read(beginTime, 0, false);
		beginFlag = input.read(beginFlag, 1, false);
		endTime = input.read(endTime, 2, false);
		endFlag = input.read(endFlag, 3, false);
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer writer = new JceDisplayer(sb, level);
		// These labels are abbreviations for the four fields, so readers of display output must
		// map them back by position.
		writer.display(beginTime, "bt");
		writer.display(beginFlag, "bf");
		writer.display(endTime, "et");
		writer.display(endFlag, "ef");
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}

		// All four comparisons must hold, so two windows with equal times but different flags are
		// not equal.
		TimeWindow other = (TimeWindow) object;
		return JceUtil.equals(this.beginTime, other.beginTime)
				&& JceUtil.equals(this.beginFlag, other.beginFlag)
				&& JceUtil.equals(this.endTime, other.endTime)
				&& JceUtil.equals(this.endFlag, other.endFlag);
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;

		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}

		return o;
	}
}
