// Stands in for the maker's voice-pack downloads: builds each pack from the words of the demo
// dictionaries, in the layout voiceengine.VoiceEngine reads, with a short tone a word as its clip.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

public class VoicePacks {

	static void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/dict_file/voice/".length());
		String[] dirs = dictionaries(name);
		if (dirs == null) {
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		StandInServer.send(exchange, 200, "application/octet-stream", pack(words(dirs)));
	}

	/** The dictionaries (assets folders) whose words a pack speaks. */
	static String[] dictionaries(String pack) {
		if (pack.equals("cide.v00")) {
			return new java.io.File("src/main/assets").list();
		} else if (pack.equals("bdc_xiaoxue.v00")) {
			return new String[] { "63", "64", "65", "66", "67", "68", "69", "70", "71", "72", "73", "74" };
		} else if (pack.equals("bdc_chuzhong.v00")) {
			return new String[] { "105", "106", "107", "108", "109" };
		} else if (pack.equals("bdc_gaozhong.v00")) {
			return new String[] { "110", "111", "112", "113", "114", "118", "119" };
		} else if (pack.equals("cet46_help.v00")) {
			return new String[] { "siji_help", "liuji-help" };
		}
		return null;
	}

	static TreeSet<String> words(String[] dirs) throws IOException {
		TreeSet<String> words = new TreeSet<String>();
		for (String dir : dirs) {
			if (!Files.exists(Paths.get("src/main/assets", dir, "0.lix"))) {
				continue;
			}
			InputStream in = new GZIPInputStream(Files.newInputStream(Paths.get("src/main/assets", dir, "0.lix")));
			words.addAll(Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_16).split(",")));
			in.close();
		}
		return words;
	}

	/** A WAV clip: 0.4 s of a tone whose pitch follows the word, 8 kHz 8-bit mono. */
	public static byte[] clip(String word) {
		int samples = 3200;
		ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(samples);
		double hz = 300 + Math.abs(word.hashCode() % 500);
		for (int i = 0; i < samples; i++) {
			wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000)));
		}
		return wav.array();
	}

	/**
	 * A pack: at 4 the count of the first level's entries, keyed on the word's first char, each
	 * leading to a level keyed on the second char, then the third (0 past a word's end); a third
	 * level entry leads to its words, each a name (UTF-16LE, 0-ended), a length and an offset.
	 */
	public static byte[] pack(TreeSet<String> words) {
		TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, List<String>>>> tree =
				new TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, List<String>>>>();
		for (String w : words) {
			int a = w.charAt(0), b = w.length() > 1 ? w.charAt(1) : 0, c = w.length() > 2 ? w.charAt(2) : 0;
			tree.computeIfAbsent(a, k -> new TreeMap<Integer, TreeMap<Integer, List<String>>>())
					.computeIfAbsent(b, k -> new TreeMap<Integer, List<String>>())
					.computeIfAbsent(c, k -> new ArrayList<String>()).add(w);
		}
		int tables = 8 + 12 * tree.size(), lists = tables, size = 0;
		for (TreeMap<Integer, TreeMap<Integer, List<String>>> l2 : tree.values()) {
			lists += 12 * l2.size();
			for (TreeMap<Integer, List<String>> l1 : l2.values()) {
				lists += 12 * l1.size();
			}
		}
		int audio = lists;
		Map<String, byte[]> clips = new HashMap<String, byte[]>();
		for (String w : words) {
			clips.put(w, clip(w));
			audio += 2 * w.length() + 10;
			size += clips.get(w).length;
		}
		ByteBuffer out = ByteBuffer.allocate(audio + size).order(ByteOrder.LITTLE_ENDIAN);
		out.put("V00".getBytes()).put((byte) 0).putInt(tree.size());
		int next = tables;
		for (int a : tree.keySet()) {
			out.putInt(a).putInt(tree.get(a).size()).putInt(next);
			next += 12 * tree.get(a).size();
		}
		for (TreeMap<Integer, TreeMap<Integer, List<String>>> l2 : tree.values()) {
			for (int b : l2.keySet()) {
				out.putInt(b).putInt(l2.get(b).size()).putInt(next);
				next += 12 * l2.get(b).size();
			}
		}
		int clipAt = audio;
		for (TreeMap<Integer, TreeMap<Integer, List<String>>> l2 : tree.values()) {
			for (TreeMap<Integer, List<String>> l1 : l2.values()) {
				for (int c : l1.keySet()) {
					out.putInt(c).putInt(l1.get(c).size()).putInt(next);
					for (String w : l1.get(c)) {
						next += 2 * w.length() + 10;
					}
				}
			}
		}
		for (TreeMap<Integer, TreeMap<Integer, List<String>>> l2 : tree.values()) {
			for (TreeMap<Integer, List<String>> l1 : l2.values()) {
				for (List<String> list : l1.values()) {
					for (String w : list) {
						out.put(w.getBytes(StandardCharsets.UTF_16LE)).putShort((short) 0);
						out.putInt(clips.get(w).length).putInt(clipAt);
						clipAt += clips.get(w).length;
					}
				}
			}
		}
		for (TreeMap<Integer, TreeMap<Integer, List<String>>> l2 : tree.values()) {
			for (TreeMap<Integer, List<String>> l1 : l2.values()) {
				for (List<String> list : l1.values()) {
					for (String w : list) {
						out.put(clips.get(w));
					}
				}
			}
		}
		return out.array();
	}
}
