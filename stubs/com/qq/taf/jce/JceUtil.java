// Stand-in for Tencent's JCE codec (com.qq.taf.jce): field comparison for the structs' equals.
package com.qq.taf.jce;

import java.util.Objects;

public final class JceUtil {
    private JceUtil() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
