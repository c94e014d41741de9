package app.codec.bytes;

import java.nio.ByteOrder;

public class ByteConverter {
    private static ByteConverter instance;

    /**
     * Builds the shared instance on the first call and returns that same object afterwards.
     */
    public static ByteConverter getInstance() {
        if (instance == null) {
            instance = new ByteConverter();
        }
        return instance;
    }

    /**
     * The output is twice the input length, with each short's two bytes in the platform's native
     * order, so an empty array yields an empty array.
     */
    public byte[] shortArrayToBytes(short[] shorts) {
        byte[] bytes = new byte[shorts.length * 2];

        for (int i = 0; i < shorts.length; i++) {
            byte[] itemBytes = shortToBytes(shorts[i]);
            for (int j = 0; j < 2; j++) {
                bytes[i * 2 + j] = itemBytes[j];
            }
        }
        return bytes;
    }

    public byte[] shortToBytes(short value) {
        return shortToBytesOrdered(value, isBigEndian());
    }

    public byte[] shortToBytesOrdered(short value, boolean bigEndian) {
        byte[] bytes = new byte[Short.BYTES];
        if (bigEndian) {
            // The low byte is written at the highest index first, so 0x1234 becomes {0x12, 0x34}
            // in big-endian and {0x34, 0x12} in little-endian.
            for (int i = Short.BYTES - 1; i >= 0; i--) {
                bytes[i] = (byte) (value & 0xFF);
                value >>= Byte.SIZE;
            }
        } else {
            for (int i = 0; i < Short.BYTES; i++) {
                bytes[i] = (byte) (value & 0xFF);
                value >>= Byte.SIZE;
            }
        }
        return bytes;
    }

    public boolean isBigEndian() {
        // Reports the byte order of the hardware the JVM is running on.
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }
}
