/*
 * Round-trips JCE protocol structs through JceOutputStream and JceInputStream. It checks that
 * values read back equal, that unwritten fields keep their defaults, and what display writes.
 * roundTrip writes one instance and reads into another, so equality only holds if every field
 * survives encoding.
 */
package com.evralix.videodownload.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.ads.unified.protocol.RetResult;
import com.tencent.ads.unified.protocol.TimeWindow;
import com.tencent.ads.unified.protocol.UrlList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ProtocolStructsTest {
    /**
     * Returns into, already filled, so a test can compare it in one expression.
     */
    private static <T extends JceStruct> T roundTrip(JceStruct from, T into) {
        JceOutputStream out = new JceOutputStream();
        from.writeTo(out);
        into.readFrom(new JceInputStream(out.toByteArray()));
        return into;
    }

    @Test
    public void structsReadBackEqual() {
        UrlList urls = new UrlList();
        // The non-ASCII entry checks string encoding as well.
        urls.urls = new ArrayList<>(List.of("http://a.example/1", "视频"));
        assertEquals(urls, roundTrip(urls, new UrlList()));

        TimeWindow window = new TimeWindow();
        // A large long, a negative value and false flags all differ from the defaults, so a field
        // that was dropped would show.
        window.beginTime = 1_700_000_000_000L;
        window.beginFlag = false;
        window.endTime = -5;
        window.endFlag = false;
        assertEquals(window, roundTrip(window, new TimeWindow()));

        RetResult ret = new RetResult();
        ret.ret = -2;
        assertEquals(ret, roundTrip(ret, new RetResult()));
    }

    @Test
    public void unwrittenFieldsKeepDefaults() {
        UrlList urls = new UrlList();
        urls.urls = new ArrayList<>(List.of("stale"));
        // A struct whose urls was never set writes no list, and reading it gives null even into an
        // instance that held a stale list.
        assertNull(roundTrip(new UrlList(), urls).urls);

        TimeWindow window = new TimeWindow();
        // An empty byte array reads back as a default TimeWindow.
        window.readFrom(new JceInputStream(new byte[0]));
        assertEquals(new TimeWindow(), window);
    }

    @Test
    public void displayWritesLabelledFields() {
        TimeWindow window = new TimeWindow();
        window.beginTime = 10;
        // Only beginTime and endFlag are set; the expected text shows beginFlag defaulting to true
        // and endTime to 0, each on its own labelled line.
        window.endFlag = false;
        StringBuilder sb = new StringBuilder();
        window.display(sb, 0);
        assertEquals("bt: 10\nbf: true\net: 0\nef: false\n", sb.toString());

        UrlList urls = new UrlList();
        urls.urls = new ArrayList<>(List.of("u"));
        sb.setLength(0);
        // Indent level 1 puts one tab before the label.
        urls.display(sb, 1);
        assertEquals("\turls: [u]\n", sb.toString());
    }
}
