package com.lantano.adsmobusi;

import android.graphics.Bitmap;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

final class GifDecoder {

	private static final int MAX_STACK_SIZE = 4096;

	/**
	 * File read status: No errors.
	 */
	static final int STATUS_OK = 0;

	/**
	 * File read status: Error decoding file (may be partially decoded)
	 */
	static final int STATUS_FORMAT_ERROR = 1;

	/**
	 * File read status: Unable to open source.
	 */
	static final int STATUS_OPEN_ERROR = 2;

	private int width; // full image width
	private int height; // full image height
	private boolean hasGlobalColorTable; // global color table used
	private int globalColorTableSize; // size of global color table
	private int backgroundIndex; // background color index
	private int backgroundColor; // background color
	private boolean hasLocalColorTable; // local color table flag
	private int localColorTableSize; // size of local color table

	private byte[] indexPixels; // current pixel data
	private int[] framePixels; // current frame pixel data
	private int[] savedPixels;

	private ByteBuffer buffer;
	private int[] globalColorTable; // global color table
	private int[] activeColorTable; // active color table

	private int status; // decoding status
	private int frameCount; // frames read from current file
	private int framePointer; // index of the current frame
	private GifFrame currentFrame;
	private short[] prefixTable;
	private byte[] suffixTable;
	private byte[] pixelStack;
	private final byte[] blockBuffer = new byte[256]; // current data block
	private int blockSize = 0; // block size
	private int loopCount = 1;

	private ArrayList frames;

	private Bitmap backupBitmap;
	private Bitmap outputBitmap;

	/**
	 * Gets the desired forced delay for the specified frame measured in
	 * milliseconds.
	 * 
	 * @param index
	 *            Index of frame.
	 * @return Delay in milliseconds.
	 */
	int getDelay(int index) {
		int delay = 0;
		if (index >= 0 && index < frameCount) {
			delay = ((GifFrame) frames.get(index)).delay;
		}
		return delay;
	}

	/**
	 * Reads GIF data from the given byte array.
	 * 
	 * @param data
	 *            GIF file contents.
	 * @return Read status code (0 = no errors).
	 */
	int decode(byte[] data) {
		reset();

		if (data != null) {
			buffer = ByteBuffer.wrap(data);
			buffer.rewind();
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			readHeader();

			if (!hasError()) {
				readContents();
				if (frameCount < 0) {
					status = STATUS_FORMAT_ERROR;
				}
			}
		} else {
			status = STATUS_OPEN_ERROR;
		}
		return status;
	}

	/**
	 * Move to the next frame in the list
	 */
	void advance() {
		if (frameCount > 0) {
			framePointer = (framePointer + 1) % frameCount;
		}
	}

	/**
	 * Decodes LZW image data into pixel array.
	 */
	void decodeLzw(GifFrame frame, byte[] buffer) {

		if (frame != null) {
			this.buffer.position(frame.bufferPosition);
		}

		final int npix = (frame == null) ? width * height : frame.width * frame.height;
		if (buffer == null || buffer.length < npix) {
			buffer = new byte[npix]; // allocate new pixel array
		}
		if (prefixTable == null) {
			prefixTable = new short[MAX_STACK_SIZE];
		}
		if (suffixTable == null) {
			suffixTable = new byte[MAX_STACK_SIZE];
		}
		if (pixelStack == null) {
			pixelStack = new byte[MAX_STACK_SIZE + 1];
		}

		// Initialize GIF data stream decoder.
		final int dataSize = readByte();
		if (dataSize >= 12) {
			// codes are at most 12 bits wide
			status = STATUS_FORMAT_ERROR;
			for (int i = 0; i < npix; i++) {
				buffer[i] = 0;
			}
			return;
		}
		final int clear = 1 << dataSize;
		final int endOfInformation = clear + 1;
		int availableCodes = clear + 2;

		int currentCodeSize = dataSize + 1;
		int currentCodeSizeMask = (1 << currentCodeSize) - 1;
		for (int code = 0; code < clear; code++) {
			prefixTable[code] = 0;
			suffixTable[code] = (byte) code;
		}

		// Decode GIF pixel stream.
		int datum = 0;
		int bits = 0;
		int bufferIndex = 0;
		int blockSize = 0;

		int pixelCount = 0;
		int pixelPos = 0;

		int stackPtr = 0;
		int first = 0;
		int code = 0;
		int oldCode = -1;

		while (pixelPos < npix) {
			if (stackPtr == 0) {
				if (bits < currentCodeSize) {
					// Load bytes until there are enough bits for a code.
					if (blockSize == 0) {
						blockSize = readBlock();
						if (blockSize <= 0) {
							// Loading bytes failed.
							break;
						}
						bufferIndex = 0;
					}
					datum += (blockBuffer[bufferIndex] & 0xff) << bits;

					bits += 8;
					bufferIndex++;
					blockSize--;
					continue;
				}

				// Get the next code.
				code = datum & currentCodeSizeMask;
				datum >>= currentCodeSize;
				bits -= currentCodeSize;

				// Interpret the code
				if (code > availableCodes || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					// Reset decoder.
					currentCodeSize = dataSize + 1;
					currentCodeSizeMask = (1 << currentCodeSize) - 1;
					availableCodes = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					pixelStack[stackPtr++] = suffixTable[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == availableCodes) {
					pixelStack[stackPtr++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					pixelStack[stackPtr++] = suffixTable[code];
					code = prefixTable[code];
				}
				first = suffixTable[code] & 0xff;
				if (availableCodes >= MAX_STACK_SIZE) {
					break;
				}
				pixelStack[stackPtr++] = (byte) first;
				prefixTable[availableCodes] = (short) oldCode;
				suffixTable[availableCodes] = (byte) first;
				availableCodes++;
				if ((availableCodes & currentCodeSizeMask) == 0 && availableCodes < MAX_STACK_SIZE) {
					currentCodeSize++;
					currentCodeSizeMask += availableCodes;
				}
				oldCode = inCode;
			}

			// Pop a pixel off the pixel stack.
			stackPtr--;
			buffer[pixelCount++] = pixelStack[stackPtr];
			pixelPos++;
		}

		for (int i = pixelCount; i < npix; i++) {
			buffer[i] = 0; // clear missing pixels
		}

	}

	/**
	 * Renders the current frame and returns the output bitmap.
	 * 
	 * @return Rendered bitmap, or null if nothing can be rendered
	 */
	Bitmap getNextFrame() {
		if (frameCount > 0 && framePointer >= 0 && outputBitmap != null) {
			final GifFrame frame = (GifFrame) frames.get(framePointer);
			int save = 0;
			if (frame.localColorTable == null) {
				activeColorTable = globalColorTable;
			} else {
				activeColorTable = frame.localColorTable;
				if (backgroundIndex == frame.transparentIndex) {
					backgroundColor = 0;
				}
			}
			if (activeColorTable == null) {
				status = STATUS_FORMAT_ERROR;
				return null;
			}
			if (frame.hasTransparency) {
				// Hide the transparent color while rendering
				save = activeColorTable[frame.transparentIndex];
				activeColorTable[frame.transparentIndex] = 0;
			}
			renderFrame(framePointer);
			if (frame.hasTransparency) {
				activeColorTable[frame.transparentIndex] = save;
			}
			return outputBitmap;
		}
		return null;
	}

	/**
	 * Gets display duration for the current frame.
	 * 
	 * @return delay in milliseconds
	 */
	int getCurrentDelay() {
		if ((frameCount > 0) && (framePointer >= 0)) {
			return getDelay(framePointer);
		}
		return 0;
	}

	/**
	 * Renders the given frame into the output bitmap.
	 */
	void renderFrame(int frameNumber) {
		final GifFrame frame = (GifFrame) frames.get(frameNumber);
		final int n = frameNumber - 1;

		final GifFrame lastFrame = (n >= 0) ? (GifFrame) frames.get(n) : null;

		int[] dest = framePixels;

		// Fill in starting image contents based on last image's dispose code.
		if (lastFrame != null && lastFrame.disposal > 0) {

			// 1: keep the current image contents
			if (lastFrame.disposal == 1) {

				if (outputBitmap != null) {
					outputBitmap.getPixels(dest, 0, width, 0, 0, width, height);
				}
			}

			// 2: restore the last frame's area to the background
			if (lastFrame.disposal == 2) {
				int color = (frame.hasTransparency) ? 0x00000000 : backgroundColor;

				for (int i = 0; i < lastFrame.height; i++) {
					int row = lastFrame.top + i;
					if (row >= height) {
						break;
					}
					int rowEnd = row * width + width;
					int n1 = row * width + lastFrame.left;
					int n2 = n1 + lastFrame.width;
					if (n2 > rowEnd) {
						n2 = rowEnd;
					}
					for (int k = n1; k < n2; k++) {
						dest[k] = color;
					}
				}
			}

			// 3: restore the previous image
			if (lastFrame.disposal == 3 && backupBitmap != null) {
				backupBitmap.getPixels(dest, 0, width, 0, 0, width, height);
			}
		}

		// Decode pixels for this frame into indexPixels.
		final int framePixelCount = frame.width * frame.height;
		if (indexPixels == null || indexPixels.length < framePixelCount) {
			indexPixels = new byte[framePixelCount];
		}
		decodeLzw(frame, indexPixels); // decode pixel data

		// Copy each source line to the appropriate place in the destination.
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < frame.height; i++) {
			int line = i;
			if (frame.interlace) {
				if (iline >= frame.height) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					default:
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += frame.top;

			if (line < height) {
				int k = line * width;
				int dx = k + frame.left; // start of line in dest
				int dlim = dx + frame.width; // end of dest line
				if (k + width < dlim) {
					dlim = k + width; // past dest edge
				}
				int sx = i * frame.width; // start of line in source
				while (dx < dlim) {
					// map color and insert in destination
					int index = ((int) indexPixels[sx++]) & 0xff;
					int c = activeColorTable[index];
					if (c != 0) {
						dest[dx] = c;
					}
					dx++;
				}
			}
		}

		outputBitmap.getPixels(savedPixels, 0, width, 0, 0, width, height);
		backupBitmap.setPixels(savedPixels, 0, width, 0, 0, width, height);
		outputBitmap.setPixels(dest, 0, width, 0, 0, width, height);
	}

	/**
	 * Gets the number of frames read from file.
	 * 
	 * @return frame count
	 */
	int getFrameCount() {
		return frameCount;
	}

	/**
	 * Reads color table as 256 RGB integer values
	 * 
	 * @param ncolors
	 *            int number of colors to read
	 * @return int array containing 256 colors (packed ARGB with full alpha)
	 */
	int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		int[] table = null;
		byte[] c = new byte[nbytes];

		try {
			buffer.get(c);

			table = new int[256]; // max size to avoid bounds checks
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = ((int) c[j++]) & 0xff;
				int g = ((int) c[j++]) & 0xff;
				int b = ((int) c[j++]) & 0xff;
				table[i++] = (0xff << 24) | (r << 16) | (g << 8) | b;
			}

		} catch (BufferUnderflowException e) {
			status = STATUS_FORMAT_ERROR;
		}

		return table;
	}

	/**
	 * Main file parser. Reads GIF content blocks.
	 */
	void readContents() {
		// read GIF file content blocks
		boolean done = false;
		while (!(done || hasError())) {
			int code = readByte();

			switch (code) {

			case 0x2C: // image separator
				readImage();
				break;

			case 0x21: // extension
				code = readByte();
				switch (code) {
				case 0xf9: // graphics control extension
					currentFrame = new GifFrame();
					readGraphicControl();
					break;

				case 0xff: // application extension
					readBlock();
					String app = "";
					for (int i = 0; i < 11; i++) {
						app += (char) blockBuffer[i];
					}
					if (app.equalsIgnoreCase("NETSCAPE2.0")) {
						readNetscapeExt();
					} else
						skipBlocks(); // don't care
					break;

				default: // uninteresting extension
					skipBlocks();
				}
				break;

			case 0x3b: // terminator
				done = true;
				break;

			default:
				status = STATUS_FORMAT_ERROR;
			}
		}
	}

	/**
	 * Reads GIF file header information.
	 */
	void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		if (!id.startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}

		readLogicalScreen();
		if (hasGlobalColorTable && !hasError()) {
			globalColorTable = readColorTable(globalColorTableSize);
			if (globalColorTable != null) {
				backgroundColor = globalColorTable[backgroundIndex];
			}
		}
	}

	/**
	 * Reads Graphics Control Extension values
	 */
	void readGraphicControl() {
		readByte(); // block size

		int packed = readByte(); // packed fields
		currentFrame.disposal = (packed & 0x1c) >> 2; // disposal method
		if (currentFrame.disposal == 0) {
			currentFrame.disposal = 1; // elect to keep old image if discretionary
		}
		currentFrame.hasTransparency = (packed & 1) != 0;
		currentFrame.delay = readShort() * 10; // delay in milliseconds
		currentFrame.transparentIndex = readByte(); // transparent color index

		readByte(); // block terminator
	}

	/**
	 * Reads next frame image
	 */
	void readImage() {
		// An image without a graphic control extension before it gets a frame of its own
		if (currentFrame == null) {
			currentFrame = new GifFrame();
		}
		currentFrame.left = readShort(); // (sub)image position & size
		currentFrame.top = readShort();
		currentFrame.width = readShort();
		currentFrame.height = readShort();

		int packed = readByte();
		hasLocalColorTable = (packed & 0x80) != 0; // local color table flag
		localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);
		currentFrame.interlace = (packed & 0x40) != 0;
		if (hasLocalColorTable) {
			currentFrame.localColorTable = readColorTable(localColorTableSize);
		} else {
			currentFrame.localColorTable = null;
		}

		// Record the position in the buffer so that we can decode if the
		// image is active
		currentFrame.bufferPosition = buffer.position();
		skipImageHeader();

		if (hasError()) {
			return;
		}

		frameCount++;
		frames.add(currentFrame); // add image to frame list
		currentFrame = null;
	}

	void skipImageHeader() {
		readByte(); // LZW Minimum Code Size
		skipBlocks();
	}

	/**
	 * Reads Logical Screen Descriptor
	 */
	void readLogicalScreen() {
		// logical screen size
		width = readShort();
		height = readShort();

		// packed fields
		int packed = readByte();
		hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
		// 2-4 : color resolution
		// 5 : gct sort flag
		globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
		backgroundIndex = readByte(); // background color index
		readByte(); // pixel aspect ratio

		if (hasError() || width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
			status = STATUS_FORMAT_ERROR;
			return;
		}

		try {
			indexPixels = new byte[width * height];
			framePixels = new int[width * height];
			savedPixels = new int[width * height];
			backupBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			try {
				indexPixels = new byte[width * height / 2];
				framePixels = new int[width * height / 2];
				savedPixels = new int[width * height / 2];

				backupBitmap = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.RGB_565);
				outputBitmap = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e2) {
				status = STATUS_FORMAT_ERROR;
			}
		}
	}

	/**
	 * Reads Netscape extenstion to obtain iteration count
	 */
	void readNetscapeExt() {
		do {
			readBlock();
			if (blockBuffer[0] == 1) {
				// loop count sub-block
				int b1 = ((int) blockBuffer[1]) & 0xff;
				int b2 = ((int) blockBuffer[2]) & 0xff;
				loopCount = (b2 << 8) | b1;
			}
		} while ((blockSize > 0) && !hasError());
	}

	/**
	 * Resets frame state for reading next image.
	 */
	void reset() {
		status = STATUS_OK;
		frameCount = 0;
		framePointer = -1;
		frames = new ArrayList();
		globalColorTable = null;
	}

	// ==========
	// Utilities
	// ==========

	/**
	 * Returns true if an error was encountered during reading/decoding
	 */
	boolean hasError() {
		return status != STATUS_OK;
	}

	/**
	 * Reads a single byte from the input stream.
	 */
	int readByte() {
		try {
			return buffer.get() & 0xff;
		} catch (Exception e) {
			status = STATUS_FORMAT_ERROR;
			return 0;
		}
	}

	/**
	 * Reads next variable length block from input.
	 * 
	 * @return number of bytes stored in "buffer"
	 */
	int readBlock() {
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			try {
				while (n < blockSize) {
					int count = blockSize - n;
					buffer.get(blockBuffer, n, count);
					n += count;
				}
			} catch (Exception e) {
			}

			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		return n;
	}

	/**
	 * Reads next 16-bit value, LSB first
	 */
	int readShort() {
		// read 16-bit value, LSB first
		try {
			return buffer.getShort() & 0xffff;
		} catch (Exception e) {
			status = STATUS_FORMAT_ERROR;
			return 0;
		}
	}

	/**
	 * Skips variable length blocks up to and including next zero length block.
	 */
	void skipBlocks() {
		do {
			readBlock();
		} while ((blockSize > 0) && !hasError());
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}
}
