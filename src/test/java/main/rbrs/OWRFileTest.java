/*
 * Checks OWRFile's byte layout and one use of it: values appended to a byte list by the write
 * helpers land in a file that the reader methods decode in the same order, and a goods file with
 * an unexpected leading mark reads as not owned.
 */
package main.rbrs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import main.AppTestBase;
import main.box.MainActive;
import main.box.data.DRemberValue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OWRFileTest extends AppTestBase {

	@Test
	public void writtenLayoutReadsBack() throws Exception {
		List<Byte> bytes = new ArrayList<Byte>();
		OWRFile.writeMs("ORGDAT", bytes);
		OWRFile.writeInt(-2, bytes);
		OWRFile.writeMs("剧情", bytes);
		File file = File.createTempFile("owr", ".oge");
		OWRFile.writeFile(file.getPath(), bytes);

		byte[] raw = Files.readAllBytes(file.toPath());
		// Each string is a four-byte little-endian length followed by its UTF-8 bytes, and -2
		// becomes FE FF FF FF; 剧情 has two characters but six bytes, so its prefix is 6.
		assertArrayEquals(new byte[] { 6, 0, 0, 0, 'O', 'R', 'G', 'D', 'A', 'T', -2, -1, -1, -1, 6, 0, 0, 0 },
				java.util.Arrays.copyOf(raw, 18));
		// The reads follow the writing order because the bytes carry no tags between values.
		OWRFile read = new OWRFile(file.getPath());
		assertEquals("ORGDAT", read.readMs());
		assertEquals(-2, read.read_int32());
		assertEquals("剧情", read.read_string());
		read.close_read();
	}

	@Test
	public void goodsFileWithWrongMarkReadsAsZero() {
		MainActive activity = Robolectric.buildActivity(MainActive.class).create().get();
		activity.InitWork();
		DRemberValue.WriteGoods("ad", 1);
		DRemberValue.ReadGoods();
		assertEquals(1, DRemberValue.haveAd);

		List<Byte> bytes = new ArrayList<Byte>();
		OWRFile.writeMs("BADDAT", bytes);
		OWRFile.writeInt(1, bytes);
		// A valid layout with only the mark changed, so the mark alone accounts for the drop to 0.
		OWRFile.writeFile(DRemberValue.PathBase + "剧情游戏/ad.oge", bytes);
		DRemberValue.ReadGoods();
		assertEquals(0, DRemberValue.haveAd);
	}
}
