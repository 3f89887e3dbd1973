// Stand-in for Tencent's JCE codec (com.qq.taf.jce): writes a struct's fields as "name: value"
// lines, indented by one tab per level.
package com.qq.taf.jce;

public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer display(Object v, String name) {
        for (int i = 0; i < level; i++) sb.append('\t');
        sb.append(name).append(": ").append(v).append('\n');
        return this;
    }
}
