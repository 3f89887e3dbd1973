// Stand-in for Tencent's JCE codec (com.qq.taf.jce): base of a struct that writes its fields to a
// JceOutputStream under numeric tags, reads them back from a JceInputStream and displays them.
package com.qq.taf.jce;

public abstract class JceStruct {
    public abstract void writeTo(JceOutputStream output);

    public abstract void readFrom(JceInputStream input);

    public abstract void display(StringBuilder sb, int level);
}
