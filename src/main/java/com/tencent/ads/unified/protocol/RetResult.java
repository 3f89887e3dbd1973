/*
 * Carries one int result code as a Jce struct. writeTo and readFrom both use tag 0 for it, and
 * display prints it under the label "ret". equals compares only that code.
 */
package com.tencent.ads.unified.protocol;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class RetResult extends JceStruct implements Cloneable {

    public int ret = 0;

    public RetResult() {

    }

    @Override
    public void writeTo(JceOutputStream output) {
        // The tag number must stay the same here, in readFrom and in any peer decoding this
        // struct; renumbering it breaks data that is already encoded.
        output.write(ret, 0);
    }

    @Override
    public void readFrom(JceInputStream input) {
        // The tag is read as not required, and the field's current value is passed in as the
        // fallback.
        ret = input.read(ret, 0, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer writer = new JceDisplayer(sb, level);
        writer.display(ret, "ret");
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        RetResult other = (RetResult) object;
        return JceUtil.equals(this.ret, other.ret);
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
            // The catch relies on the class implementing Cloneable.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }

        return o;
    }
}
