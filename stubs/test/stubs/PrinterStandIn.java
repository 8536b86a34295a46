package stubs;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stand-in for the Bluetooth label printer, a device that is not rebuilt here. It sits on the far
 * side of each RFCOMM socket the app opens (ShadowPrinterDevice hands them over) and reads what the
 * app's PrintHelper writes, in the framing
 * PrintHelper describes: it answers every package but FINISH, and each raster, with a status byte
 * (0, or 81 while out of paper), keeps the packages, the raw bytes and the GS v 0 rasters it received, and can draw
 * the last task as a page and write it to a PNG.
 */
public class PrinterStandIn {
	public static final int TASK = 1, TEXT = 2, IMAGE = 3, FINISH = 4, STATUS = 5;
	private static final Charset GBK = Charset.forName("GBK");

	/** One package as received. */
	public static class Package {
		public final int type;
		public final byte[] payload;

		Package(int type, byte[] payload) {
			this.type = type;
			this.payload = payload;
		}

		/** The little-endian 16-bit number at offset. */
		public int number(int offset) {
			return (payload[offset] & 0xFF) | (payload[offset + 1] & 0xFF) << 8;
		}

		public int byteAt(int offset) {
			return payload[offset] & 0xFF;
		}

		/** The text of a TEXT package. */
		public String text() {
			return new String(payload, 11, payload.length - 11, GBK);
		}

		/** The picture of an IMAGE package. */
		public Bitmap image() {
			int width = number(4), height = number(6);
			byte[] rows = unRle(payload, 9);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					int level;
					if (payload[8] == 0)
						level = (rows[y * ((width + 7) / 8) + x / 8] & (0x80 >> (x % 8))) != 0 ? 15 : 0;
					else {
						int b = rows[y * ((width + 1) / 2) + x / 2];
						level = x % 2 == 0 ? (b >> 4) & 0x0F : b & 0x0F;
					}
					int v = 255 - level * 17;
					pixels[y * width + x] = Color.rgb(v, v, v);
				}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		}
	}

	private static volatile PrinterStandIn current;
	/** The status byte answered to each package: 0, or 81 while out of paper. */
	public volatile int status = 0;
	/** While off, no connection can be made. */
	public volatile boolean off = false;
	private final List<Package> packages = new ArrayList<Package>();
	private final List<Bitmap> rasters = new ArrayList<Bitmap>();
	private final ByteArrayOutputStream raw = new ByteArrayOutputStream();

	/** Switches the printer on: from now on it answers every RFCOMM connection the app makes. */
	public static PrinterStandIn attach() {
		current = new PrinterStandIn();
		return current;
	}

	/** Called by ShadowPrinterDevice for each new RFCOMM socket of the app. */
	static void serve(final BluetoothSocket socket) {
		final PrinterStandIn printer = current;
		final ShadowBluetoothSocket shadow = Shadow.extract(socket);
		if (printer == null || printer.off) {
			shadow.setConnectException(new IOException("the printer does not answer"));
			try {
				socket.close(); // a closed socket refuses to connect with that exception
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return;
		}
		Thread thread = new Thread() {
			public void run() {
				Connection connection = printer.new Connection(socket, shadow);
				while (connection.open)
					connection.receive();
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** One RFCOMM connection: what the app writes is read here, answers go back. */
	private class Connection {
		private final BluetoothSocket socket;
		private final InputStream in;
		private final OutputStream answers;
		boolean open = true;

		Connection(BluetoothSocket socket, ShadowBluetoothSocket shadow) {
			this.socket = socket;
			in = shadow.getOutputStreamSink();
			answers = shadow.getInputStreamFeeder();
		}

		/** Reads one byte; -1 once the app has closed the socket. */
		private int read() {
			while (true) {
				try {
					int b = in.read();
					if (b >= 0)
						return b;
				} catch (IOException e) {
					// the app's writing thread has ended
				}
				if (!socket.isConnected()) {
					open = false;
					return -1;
				}
				pause();
			}
		}

		private byte[] read(int count) {
			byte[] data = new byte[count];
			for (int i = 0; i < count; i++)
				data[i] = (byte) read();
			return data;
		}

		private void answer(int value) {
			for (int tries = 0; tries < 250; tries++) {
				try {
					answers.write(value);
					answers.flush();
					return;
				} catch (IOException e) {
					pause(); // the app's reading thread has not started to read yet
				}
			}
		}

		void receive() {
			int b = read();
			if (b < 0)
				return;
			if (b == 0x1F || b == 0x1D) {
				int c = read();
				if (b == 0x1F && c == 0x70) {
					receivePackage();
					return;
				}
				if (b == 0x1D && c == 0x76) {
					receiveRaster();
					return;
				}
				keepRaw(b, c);
			} else
				keepRaw(b, -1);
		}

		private void receivePackage() {
			int type = read();
			byte[] len = read(4);
			int length = (len[0] & 0xFF) | (len[1] & 0xFF) << 8 | (len[2] & 0xFF) << 16 | (len[3] & 0xFF) << 24;
			byte[] payload = read(length);
			int xor = read(), sum = 0;
			for (byte p : payload)
				sum ^= p & 0xFF;
			synchronized (PrinterStandIn.this) {
				packages.add(new Package(type, payload));
				PrinterStandIn.this.notifyAll();
			}
			if (type != FINISH)
				answer(sum == xor ? status : 0xEE);
		}

		/** GS v 0 m xL xH yL yH data: a one-bit raster, xL xH bytes a row. */
		private void receiveRaster() {
			// Under ESC/POS, head[0] is the '0' of GS v 0 and head[1] is m, which picks normal,
			// double-width, double-height or quadruple size. Both bytes are ignored here, so every
			// raster is kept at one dot per bit.
			byte[] head = read(6);
			int rowBytes = (head[2] & 0xFF) | (head[3] & 0xFF) << 8, height = (head[4] & 0xFF) | (head[5] & 0xFF) << 8;
			byte[] data = read(rowBytes * height);
			int width = rowBytes * 8;
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					pixels[y * width + x] = (data[y * rowBytes + x / 8] & (0x80 >> (x % 8))) != 0 ? Color.BLACK : Color.WHITE;
			synchronized (PrinterStandIn.this) {
				rasters.add(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
				PrinterStandIn.this.notifyAll();
			}
			answer(status);
		}
	}

	private synchronized void keepRaw(int b, int c) {
		raw.write(b);
		if (c >= 0)
			raw.write(c);
	}

	static byte[] unRle(byte[] data, int from) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = from;
		while (i < data.length) {
			int head = data[i++] & 0xFF;
			if ((head & 0x80) != 0) {
				for (int n = 0; n < (head & 0x7F); n++)
					out.write(data[i]);
				i++;
			} else {
				out.write(data, i, head);
				i += head;
			}
		}
		return out.toByteArray();
	}

	public synchronized List<Package> packages(int type) {
		List<Package> found = new ArrayList<Package>();
		for (Package p : packages)
			if (p.type == type)
				found.add(p);
		return found;
	}

	public synchronized List<Bitmap> rasters() {
		return new ArrayList<Bitmap>(rasters);
	}

	public synchronized byte[] raw() {
		return raw.toByteArray();
	}

	/** Waits until the printer has received count FINISH packages in all. */
	public synchronized boolean awaitFinish(int count, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (packages(FINISH).size() < count && System.currentTimeMillis() < end)
			wait(50);
		return packages(FINISH).size() >= count;
	}

	/** Waits until the printer has received count rasters in all. */
	public synchronized boolean awaitRasters(int count, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (rasters.size() < count && System.currentTimeMillis() < end)
			wait(50);
		return rasters.size() >= count;
	}

	/**
	 * Draws the last task. A label (mode 0) places each package at its x and y on a page of the
	 * task's paper height; a receipt (mode 1) runs its packages down the paper one after another.
	 * Text is read as one GBK stream, so a character cut between two packages stays whole.
	 */
	public synchronized Bitmap page() {
		List<Package> task = new ArrayList<Package>();
		for (Package p : packages) {
			if (p.type == TASK)
				task.clear();
			if (p.type != STATUS && p.type != FINISH)
				task.add(p);
		}
		boolean receipt = task.get(0).byteAt(3) == 1;
		int width = 384, height = task.get(0).number(4) * 8;
		List<Object[]> blocks = new ArrayList<Object[]>(); // {package, text or image, x, y}
		ByteArrayOutputStream carry = new ByteArrayOutputStream();
		int y = 0;
		for (int i = 1; i < task.size(); i++) {
			Package p = task.get(i);
			Object content;
			if (p.type == TEXT) {
				carry.write(p.payload, 11, p.payload.length - 11);
				byte[] bytes = carry.toByteArray();
				int end = 0;
				while (end < bytes.length && !((bytes[end] & 0xFF) >= 0x81 && end + 1 == bytes.length))
					end += (bytes[end] & 0xFF) >= 0x81 ? 2 : 1;
				content = new String(bytes, 0, end, GBK);
				carry.reset();
				carry.write(bytes, end, bytes.length - end);
			} else
				content = p.image();
			blocks.add(new Object[] { p, content, p.number(0), receipt ? -1 : p.number(2) });
			width = Math.max(width, p.number(0) + (p.type == IMAGE ? p.number(4) : 0));
		}
		List<Object> drawn = new ArrayList<Object>();
		for (Object[] block : blocks) {
			Package p = (Package) block[0];
			Object item;
			int h;
			if (block[1] instanceof String) {
				TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.BLACK);
				paint.setTextSize(p.byteAt(10));
				int w = p.number(4) > 0 ? p.number(4) : width - (Integer) block[2];
				StaticLayout layout = new StaticLayout(((String) block[1]).replace("\r\n", "\n"), paint, Math.max(w, 1),
						Layout.Alignment.ALIGN_NORMAL, 1.0f, p.byteAt(8), false);
				item = layout;
				h = layout.getHeight();
			} else {
				item = block[1];
				h = ((Bitmap) block[1]).getHeight();
			}
			if (receipt) {
				block[3] = y;
				y += h;
			}
			height = Math.max(height, (Integer) block[3] + h);
			drawn.add(item);
		}
		Bitmap page = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(page);
		canvas.drawColor(Color.WHITE);
		for (int i = 0; i < blocks.size(); i++) {
			canvas.save();
			canvas.translate((Integer) blocks.get(i)[2], (Integer) blocks.get(i)[3]);
			if (drawn.get(i) instanceof StaticLayout)
				((StaticLayout) drawn.get(i)).draw(canvas);
			else
				canvas.drawBitmap((Bitmap) drawn.get(i), 0, 0, null);
			canvas.restore();
		}
		return page;
	}

	/** Writes a picture, such as page(), to a PNG file. */
	public static void save(Bitmap picture, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
