// Stand-in for Tencent's JCE codec (com.qq.taf.jce): reads the tagged fields JceOutputStream
// wrote (format described there). An absent tag gives the caller's default (null for a list,
// whose argument only names the element type); an absent required tag throws.
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {
    private final ByteBuffer in;
    private final Map<Integer, Object> fields = new HashMap<>();

    public JceInputStream(byte[] data) {
        in = ByteBuffer.wrap(data);
        while (in.hasRemaining()) {
            int tag = in.get() & 0xFF;
            fields.put(tag, value(in.get()));
        }
    }

    private Object value(int type) {
        switch (type) {
            case JceOutputStream.INT: return in.getInt();
            case JceOutputStream.LONG: return in.getLong();
            case JceOutputStream.BOOL: return in.get() != 0;
            case JceOutputStream.STRING: {
                byte[] b = new byte[in.getInt()];
                in.get(b);
                return new String(b, StandardCharsets.UTF_8);
            }
            case JceOutputStream.LIST: {
                int n = in.getInt();
                ArrayList<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    in.get(); // element tag, always 0
                    list.add(value(in.get()));
                }
                return list;
            }
            default: throw new IllegalStateException("unknown field type " + type);
        }
    }

    private Object field(int tag, boolean isRequire) {
        Object v = fields.get(tag);
        // Tencent's JCE throws its own JceDecodeException here; this stub throws
        // IllegalStateException.
        if (v == null && isRequire) throw new IllegalStateException("required tag " + tag + " missing");
        return v;
    }

    public int read(int v, int tag, boolean isRequire) {
        Object f = field(tag, isRequire);
        return f == null ? v : ((Number) f).intValue();
    }

    public long read(long v, int tag, boolean isRequire) {
        Object f = field(tag, isRequire);
        return f == null ? v : ((Number) f).longValue();
    }

    public boolean read(boolean v, int tag, boolean isRequire) {
        Object f = field(tag, isRequire);
        return f == null ? v : (Boolean) f;
    }

    /** proto names the element type by its first element; the result is a new list. */
    @SuppressWarnings("unchecked")
    public <T> List<T> read(List<T> proto, int tag, boolean isRequire) {
        List<Object> f = (List<Object>) field(tag, isRequire);
        if (f == null) return null;
        if (!proto.isEmpty()) {
            Class<?> type = proto.get(0).getClass();
            for (Object e : f) {
                if (!type.isInstance(e)) throw new IllegalStateException("tag " + tag + ": " + e + " is not a " + type.getName());
            }
        }
        return new ArrayList<>((List<T>) (List<?>) f);
    }
}
