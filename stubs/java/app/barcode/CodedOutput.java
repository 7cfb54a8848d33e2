// Stand-in for protobuf's CodedOutputStream writing into a byte buffer.
package app.barcode;

import java.io.ByteArrayOutputStream;

public final class CodedOutput {
    public MultiHandler handler;
    /**
     * The buffer grows as needed; protobuf's array-backed stream throws OutOfSpaceException when
     * full.
     */
    public final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeTag(int fieldNumber, int wireType) {
        writeRawVarint32((fieldNumber << 3) | wireType);
    }

    public void writeRawLittleEndian64(long value) {
        for (int i = 0; i < 8; i++) out.write((int) (value >>> (8 * i)));
    }

    public void writeRawLittleEndian32(int value) {
        for (int i = 0; i < 4; i++) out.write(value >>> (8 * i));
    }

    public void writeRawVarint64(long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    public void writeRawVarint32(int value) {
        writeRawVarint64(value & 0xFFFFFFFFL);
    }

    public void writeInt32NoTag(int value) {
        if (value >= 0) writeRawVarint32(value);
        else writeRawVarint64(value);
    }

    public void writeRawByte(byte value) {
        out.write(value);
    }

    public void writeBytesNoTag(ProtoBytes value) {
        writeRawVarint32(value.size());
        out.write(value.bytes, 0, value.bytes.length);
    }
}
