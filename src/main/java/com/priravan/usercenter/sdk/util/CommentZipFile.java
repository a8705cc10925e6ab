/*
 * Reads the comment at the end of a zip file. readZipComment checks the first local header, then
 * scans backward for the end-of-central-directory record and rejects multi-disk archives. It then
 * decodes the trailing comment bytes as UTF-8. Each call opens its own RandomAccessFile on
 * getName() and keeps it in a field.
 */
package com.priravan.usercenter.sdk.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class CommentZipFile extends ZipFile {

	// Signature numbers.
	static long localFileHeaderSig = 0x04034b50;
	static long dataDescriptorSig = 0x08074b50;
	static long centralDirSig = 0x02014b50;

	static long endOfCentralDirSig = 0x06054b50;

	private RandomAccessFile raf;

	public CommentZipFile(File file) throws IOException {
		this(file, ZipFile.OPEN_READ);
	}

	public CommentZipFile(String name) throws IOException {
		this(new File(name), ZipFile.OPEN_READ);
	}

	public CommentZipFile(File file, int mode) throws IOException {
		super(file, mode);
	}

	public String readZipComment() {
		try {
			raf = new RandomAccessFile(getName(), "r");
			// read End of central Directory signature (record is at least 22 bytes)
			long pos = raf.length() - 22;
			if (pos < 0) {
				throw new ZipException("File too short to be a zip file: "
						+ raf.length());
			}

			raf.seek(0);

			// readInt is big-endian but zip signatures are stored little-endian, so the bytes are
			// swapped before comparing.
			final int headerSig = Integer.reverseBytes(raf.readInt());
			if (headerSig == endOfCentralDirSig) {
				throw new ZipException("Empty zip archive not supported");
			}

			if (headerSig != localFileHeaderSig) {
				throw new ZipException("Not a zip archive");
			}

			// A comment holds at most 65535 bytes, so the backward search goes one byte at a time
			// and stops 65536 bytes before the latest start, never below offset 0.
			long val = pos - 65536;
			long stop = (val >= 0) ? val : 0;
			int ecdrSig = -1;
			do {
				raf.seek(pos);
				ecdrSig = Integer.reverseBytes(raf.readInt());
				if (ecdrSig == endOfCentralDirSig) {
					break;
				}
				pos--;
			} while (pos >= stop);

			if (ecdrSig != endOfCentralDirSig) {
				throw new ZipException(
						"End Of Central Directory signature not found");
			}
			// After the 4-byte signature, the reader sits on the record's remaining 18 fixed
			// bytes. Offset 16 of this buffer is the comment length, and the comment bytes follow
			// directly.
			byte buffer[] = new byte[18];
			raf.readFully(buffer);
			ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// Ensure this is the only archive.
			int startDisk = byteBuffer.getShort(0) & 0xffff;
			int firstCentralDirectoryStartDisk = byteBuffer.getShort(2) & 0xffff;
			int centralDirsOnThisDisk = byteBuffer.getShort(4) & 0xffff;
			int allCentralDirs = byteBuffer.getShort(6) & 0xffff;
			if (centralDirsOnThisDisk != allCentralDirs
					|| startDisk != 0
					|| firstCentralDirectoryStartDisk != 0) {
				throw new ZipException("Spanned archives not supported");
			}

			int commentLen = byteBuffer.getShort(16) & 0xffff;
			if (commentLen > 0) {
				byte[] comments = new byte[commentLen];
				raf.readFully(comments);
				return new String(comments, 0, comments.length,
						Charset.forName("UTF-8"));
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
