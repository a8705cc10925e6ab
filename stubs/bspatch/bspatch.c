/*
 * Stand-in for the native patch library libbspatch_az (not to be had here), loaded by
 * com.priravan.patch.BsPatch: a small bspatch. BsPatch.a({old, new, patch}) applies a BSDIFF40
 * patch (header, then bzip2-compressed control, diff and extra blocks) to the old file and writes
 * the new one; 0 on success, 1 on any failure (then no new file is written). The build (pom.xml)
 * compiles it with gcc and libbz2 into target/native, which the tests' java.library.path names.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* A patch's 8-byte number: little-endian magnitude, the top bit the sign. */
static long long offtin(const unsigned char *b)
{
	long long y = b[7] & 0x7F;
	for (int i = 6; i >= 0; i--) {
		y = y * 256 + b[i];
	}
	return (b[7] & 0x80) ? -y : y;
}

static unsigned char *readAll(const char *path, long *length)
{
	FILE *f = fopen(path, "rb");
	unsigned char *data = NULL;
	if (f != NULL && fseek(f, 0, SEEK_END) == 0 && (*length = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0
			&& (data = malloc(*length + 1)) != NULL && fread(data, 1, *length, f) != (size_t) *length) {
		free(data);
		data = NULL;
	}
	if (f != NULL) {
		fclose(f);
	}
	return data;
}

/* Reads exactly n bytes out of a bzip2 block; -1 if it ends first or is not bzip2. */
static int readBlock(bz_stream *s, unsigned char *out, long long n)
{
	s->next_out = (char *) out;
	s->avail_out = (unsigned int) n;
	while (s->avail_out > 0) {
		unsigned int before = s->avail_out;
		int r = BZ2_bzDecompress(s);
		if ((r != BZ_OK && r != BZ_STREAM_END) || (r == BZ_STREAM_END && s->avail_out > 0)
				|| (s->avail_out == before && s->avail_in == 0)) {
			return -1;
		}
	}
	return 0;
}

static int patch(const char *oldPath, const char *newPath, const char *patchPath)
{
	long oldSize = 0, patchSize = 0;
	unsigned char *old = readAll(oldPath, &oldSize), *pat = readAll(patchPath, &patchSize), *out = NULL;
	bz_stream blocks[3];
	int opened = 0, result = 1;
	memset(blocks, 0, sizeof blocks);
	if (old == NULL || pat == NULL || patchSize < 32 || memcmp(pat, "BSDIFF40", 8) != 0) {
		goto done;
	}
	long long ctrlLen = offtin(pat + 8), diffLen = offtin(pat + 16), newSize = offtin(pat + 24);
	if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patchSize
			|| (out = malloc(newSize + 1)) == NULL) {
		goto done;
	}
	long long starts[4] = {32, 32 + ctrlLen, 32 + ctrlLen + diffLen, patchSize};
	for (; opened < 3; opened++) {
		if (BZ2_bzDecompressInit(&blocks[opened], 0, 0) != BZ_OK) {
			goto done;
		}
		blocks[opened].next_in = (char *) pat + starts[opened];
		blocks[opened].avail_in = (unsigned int) (starts[opened + 1] - starts[opened]);
	}
	long long oldPos = 0, newPos = 0;
	while (newPos < newSize) {
		unsigned char buffer[24];
		if (readBlock(&blocks[0], buffer, 24) != 0) {
			goto done;
		}
		long long add = offtin(buffer), copy = offtin(buffer + 8), seek = offtin(buffer + 16);
		if (add < 0 || copy < 0 || newPos + add + copy > newSize || readBlock(&blocks[1], out + newPos, add) != 0) {
			goto done;
		}
		for (long long i = 0; i < add; i++) {
			if (oldPos + i >= 0 && oldPos + i < oldSize) {
				out[newPos + i] += old[oldPos + i];
			}
		}
		newPos += add;
		oldPos += add;
		if (readBlock(&blocks[2], out + newPos, copy) != 0) {
			goto done;
		}
		newPos += copy;
		oldPos += seek;
	}
	FILE *f = fopen(newPath, "wb");
	result = f == NULL || fwrite(out, 1, newSize, f) != (size_t) newSize;
	if (f != NULL && fclose(f) != 0) {
		result = 1;
	}
	if (result != 0) {
		remove(newPath);
	}
done:
	while (opened > 0) {
		BZ2_bzDecompressEnd(&blocks[--opened]);
	}
	free(old);
	free(pat);
	free(out);
	return result;
}

JNIEXPORT jint JNICALL Java_com_priravan_patch_BsPatch_a(JNIEnv *env, jclass type, jobjectArray args)
{
	if (args == NULL || (*env)->GetArrayLength(env, args) < 3) {
		return 1;
	}
	jstring paths[3];
	const char *chars[3];
	for (int i = 0; i < 3; i++) {
		paths[i] = (jstring) (*env)->GetObjectArrayElement(env, args, i);
		chars[i] = paths[i] == NULL ? NULL : (*env)->GetStringUTFChars(env, paths[i], NULL);
	}
	int result = chars[0] == NULL || chars[1] == NULL || chars[2] == NULL ? 1 : patch(chars[0], chars[1], chars[2]);
	for (int i = 0; i < 3; i++) {
		if (chars[i] != NULL) {
			(*env)->ReleaseStringUTFChars(env, paths[i], chars[i]);
		}
	}
	return result;
}
