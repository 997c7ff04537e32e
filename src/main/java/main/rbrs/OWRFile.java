/*
 * Reading wraps a single stream in a buffered DataInputStream that stays open until close_read.
 * Writing is static: callers append to a List<Byte>, and writeFile copies it to disk in one write.
 * read_string and readMs read back what writeMs writes.
 */
package main.rbrs;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads and writes the game's index files and the goods files. An int32 is little-endian; a string is its int32
 * byte length, then its UTF-8 bytes; the mark is a string.
 */
public class OWRFile {
	private DataInputStream in;

	public OWRFile(InputStream stream) {
		in = new DataInputStream(new BufferedInputStream(stream));
	}

	public OWRFile(String path) throws IOException {
		this(new FileInputStream(path));
	}

	public int read_int32() throws IOException {
		// DataInputStream reads big-endian, so the bytes are reversed: the file bytes 01 00 00 00
		// give 1.
		return Integer.reverseBytes(in.readInt());
	}

	public String read_string() throws IOException {
		// A negative length throws NegativeArraySizeException, and a length past the end of the
		// stream makes readFully throw EOFException.
		byte[] bytes = new byte[read_int32()];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public String readMs() throws IOException {
		return read_string();
	}

	public void close_read() throws IOException {
		in.close();
	}

	public static void writeInt(int value, List<Byte> bytes) {
		for (int i = 0; i < 4; i++)
			bytes.add((byte) (value >> (8 * i)));
	}

	public static void writeMs(String mark, List<Byte> bytes) {
		byte[] data = mark.getBytes(StandardCharsets.UTF_8);
		writeInt(data.length, bytes);
		for (byte b : data)
			bytes.add(b);
	}

	public static void writeFile(String path, List<Byte> bytes) {
		byte[] data = new byte[bytes.size()];
		for (int i = 0; i < data.length; i++)
			data[i] = bytes.get(i);
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Failures are logged, not thrown, so the caller gets no result either way.
			Log.e("WEB", "writeFile " + path + ": " + e);
		}
	}
}
