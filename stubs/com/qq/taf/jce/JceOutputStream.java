// Stand-in for Tencent's JCE codec (com.qq.taf.jce): writes tagged fields into a byte array.
// Format of a field: 1 byte tag (0-255), 1 byte type, then the value, big-endian:
// INT 4 bytes, LONG 8 bytes, BOOL 1 byte (0/1), STRING int length + UTF-8 bytes,
// LIST int count + each element as a field with tag 0.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class JceOutputStream {
    static final int INT = 0, LONG = 1, BOOL = 2, STRING = 3, LIST = 4;

    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    public JceOutputStream() {
    }

    public byte[] toByteArray() {
        return buf.toByteArray();
    }

    public void write(int v, int tag) {
        head(tag, INT);
        bytes(v, 4);
    }

    public void write(long v, int tag) {
        head(tag, LONG);
        bytes(v, 8);
    }

    public void write(boolean v, int tag) {
        head(tag, BOOL);
        bytes(v ? 1 : 0, 1);
    }

    public void write(String v, int tag) {
        byte[] b = v.getBytes(StandardCharsets.UTF_8);
        head(tag, STRING);
        bytes(b.length, 4);
        buf.write(b, 0, b.length);
    }

    public void write(Collection<?> v, int tag) {
        head(tag, LIST);
        bytes(v.size(), 4);
        for (Object e : v) {
            if (e instanceof Integer) write((Integer) e, 0);
            else if (e instanceof Long) write((Long) e, 0);
            else if (e instanceof Boolean) write((Boolean) e, 0);
            else if (e instanceof String) write((String) e, 0);
            else if (e instanceof Collection) write((Collection<?>) e, 0);
            else throw new IllegalArgumentException("cannot write list element " + e);
        }
    }

    /**
     * Tag and type take a byte each here; Tencent's JCE packs a tag below 15 with the type into
     * one.
     */
    private void head(int tag, int type) {
        if (tag < 0 || tag > 255) throw new IllegalArgumentException("tag out of range: " + tag);
        buf.write(tag);
        buf.write(type);
    }

    private void bytes(long v, int n) {
        for (int i = n - 1; i >= 0; i--) buf.write((int) (v >>> (8 * i)));
    }
}
