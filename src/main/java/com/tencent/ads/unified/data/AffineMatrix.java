package com.tencent.ads.unified.data;

/**
 * Six public doubles in row order, no invariants enforced; any values are accepted as set.
 */
public class AffineMatrix {
    // 仿射变换矩阵从左到右依次为：

    // scaleX: 缩放x
    // skewX: 倾斜x
    // translateX: 平移x
    public double scaleX, skewX, translateX;

    // scaleY: 缩放y
    // skewY: 倾斜y
    // translateY: 平移y
    public double scaleY, skewY, translateY;

}
