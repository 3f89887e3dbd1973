/*
 * Wraps a list of URL strings as a Jce struct under tag 0. writeTo emits nothing when urls is
 * null. readFrom decodes the tag as optional, passing a static one-element list so the decoder
 * knows the element type.
 */
package com.tencent.ads.unified.protocol;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class UrlList extends JceStruct implements Cloneable {

	public ArrayList<String> urls = null;

	public UrlList() {

	}

	@Override
	public void writeTo(JceOutputStream output) {
		// When urls is null, skipping the write leaves tag 0 absent. readFrom tolerates this
		// because it reads the tag as not required.
		if (this.urls != null) {
			output.write(this.urls, 0);
		}
	}

	// Prototype telling the input stream which element type to decode
	static ArrayList<String> defaultUrls = new ArrayList<String>();
	static {
		// The prototype needs one element to show the String type; an empty list would give the
		// decoder nothing to infer it from.
		defaultUrls.add("");
	}

	@Override
	public void readFrom(JceInputStream input) {
		// The unchecked cast relies on the decoder returning a list shaped like the prototype,
		// that is, a list of strings.
		this.urls = (ArrayList<String>) input.read(defaultUrls, 0, false);
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer writer = new JceDisplayer(sb, level);
		writer.display(urls, "urls");
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}

		UrlList other = (UrlList) object;
		// Only the urls lists are compared here.
		return JceUtil.equals(this.urls, other.urls);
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
