/*
 * Answers the quote client's GMS requests with generated rows. answer reads the big-endian frame
 * head and, when flag bit 1 is set, undoes the Snappy literals. It then uses Reader to collect the
 * codes, period and count from the protobuf body. For each code found by StandInData it writes
 * K-line bars, 240 trend points, a five-level book or a snapshot row through Writer, with each row
 * wrapped as field 1 of the reply.
 */
package stubs.restore.quote;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The GMS part of the quote server stand-in: the protobuf requests of core/network/QuoteClient
 * (snapshot 0x0101, K line 0x0102, trend 0x0103, five-level book 0x0104) inside FDFD frames, each
 * answered with one row per requested code, prices in packed decimal (mantissa << 4 | scale).
 */
final class GmsAnswers {
    private GmsAnswers() {
    }

    /** The answer packet to a GMS packet (cmd, user_seq, flags, body length, body; big-endian). */
    static byte[] answer(ByteBuffer packet) {
        packet.order(java.nio.ByteOrder.BIG_ENDIAN).position(0);
        short cmd = packet.getShort();
        int userSeq = packet.getInt();
        int flags = packet.get() & 0xff;
        byte[] body = new byte[packet.getInt()];
        packet.get(body);
        if ((flags & 1) != 0) {
            body = unsnappyLiterals(body);
        }
        List<String> codes = new ArrayList<>();
        long period = 101;
        long count = 100;
        Reader reader = new Reader(body);
        while (reader.more()) {
            int tag = (int) reader.varint();
            if (tag >>> 3 == 1) {
                Reader item = new Reader(reader.bytes());
                while (item.more()) {
                    int itemTag = (int) item.varint();
                    if (itemTag >>> 3 == 2) {
                        codes.add(new String(item.bytes(), StandardCharsets.UTF_8));
                    } else {
                        item.varint();
                    }
                }
            } else if (tag >>> 3 == 2) {
                period = reader.varint();
            } else {
                count = reader.varint();
            }
        }
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (String code : codes) {
            StandInData.Stock s = StandInData.stock(code);
            if (s == null) {
                continue;
            }
            if (cmd == 0x0102) {
                for (int i = (int) Math.min(count, 60); i > 0; i--) {
                    double close = s.prevClose * (1 + StandInData.wave(s, -i) * 4);
                    double open = s.prevClose * (1 + StandInData.wave(s, -i - 1) * 4);
                    LocalDate day = LocalDate.now().minusDays(period == 102 ? 7L * i : period == 103 ? 30L * i : i);
                    Writer bar = new Writer().varint(1, Long.parseLong(day.toString().replace("-", "")))
                            .varint(2, packed(open)).varint(3, packed(Math.max(open, close) * 1.01))
                            .varint(4, packed(Math.min(open, close) * 0.99)).varint(5, packed(close))
                            .varint(6, 1_000_000L + i * 1000L);
                    rows.writeBytes(new Writer().bytes(1, bar.toByteArray()).toByteArray());
                }
                continue;
            }
            if (cmd == 0x0103) {
                for (int minute = 0; minute < 240; minute++) {
                    double price = s.prevClose * (1 + StandInData.wave(s, minute) / 2);
                    Writer point = new Writer().varint(1, minute).varint(6, 1000 + minute).varint(38, packed(price));
                    rows.writeBytes(new Writer().bytes(1, point.toByteArray()).toByteArray());
                }
                continue;
            }
            StandInData.Tick t = StandInData.tick(s);
            Writer row = new Writer();
            if (cmd == 0x0104) {
                for (int level = 0; level < 5; level++) {
                    row.varint(10 + 2 * level, packed(t.price - 0.01 * (level + 1))).varint(11 + 2 * level, 100L * (level + 1) + t.tick);
                }
                for (int level = 0; level < 5; level++) {
                    row.varint(20 + 2 * level, packed(t.price + 0.01 * (level + 1))).varint(21 + 2 * level, 100L * (5 - level) + t.tick);
                }
            } else {
                row.varint(1, packed(t.price)).varint(2, packed(t.open)).varint(3, packed(t.high)).varint(4, packed(t.low))
                        .varint(5, packed(s.prevClose)).varint(6, t.volume)
                        .varint(7, (Math.min((long) (t.volume * t.average), (1L << 27) - 1) << 4))
                        .varint(30, packed(t.price - s.prevClose))
                        .varint(31, packed((t.price - s.prevClose) / s.prevClose * 100));
            }
            rows.writeBytes(new Writer().bytes(1, row.toByteArray()).toByteArray());
        }
        byte[] reply = rows.toByteArray();
        return ByteBuffer.allocate(11 + reply.length).putShort(cmd).putInt(userSeq).put((byte) 0)
                .putInt(reply.length).put(reply).array();
    }

    /** Two decimals: mantissa << 4 | 2, as the int the client narrows it to. */
    private static long packed(double value) {
        return (int) (Math.round(value * 100) << 4 | 2);
    }

    /** A raw Snappy block of literals only, as QuoteClient's Compression.compressSnappy writes it. */
    private static byte[] unsnappyLiterals(byte[] data) {
        Reader reader = new Reader(data);
        int length = (int) reader.varint();
        ByteArrayOutputStream out = new ByteArrayOutputStream(length);
        while (out.size() < length) {
            int tag = reader.data[reader.position++] & 0xff;
            // Only literal elements are decoded here, and a tag's upper six bits are always taken
            // as the length less one. A full Snappy decoder also follows copy elements, and for
            // literals over 60 bytes it reads the length from the bytes after the tag.
            if ((tag & 3) != 0) {
                throw new IllegalArgumentException("only Snappy literals are expected");
            }
            int chunk = (tag >>> 2) + 1;
            out.write(reader.data, reader.position, chunk);
            reader.position += chunk;
        }
        return out.toByteArray();
    }

    private static final class Reader {
        final byte[] data;
        int position;

        Reader(byte[] data) {
            this.data = data;
        }

        boolean more() {
            return position < data.length;
        }

        long varint() {
            long result = 0;
            for (int shift = 0; ; shift += 7) {
                int b = data[position++] & 0xff;
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
        }

        byte[] bytes() {
            int length = (int) varint();
            byte[] result = java.util.Arrays.copyOfRange(data, position, position + length);
            position += length;
            return result;
        }
    }

    private static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Writer varint(int field, long value) {
            raw((long) field << 3);
            raw(value);
            return this;
        }

        Writer bytes(int field, byte[] value) {
            raw((long) field << 3 | 2);
            raw(value.length);
            out.writeBytes(value);
            return this;
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }

        private void raw(long value) {
            while ((value & ~0x7fL) != 0) {
                out.write((int) ((value & 0x7f) | 0x80));
                value >>>= 7;
            }
            out.write((int) value);
        }
    }
}
