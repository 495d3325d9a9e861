import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

/**
 * Writes the game data: the dictionary (/words.dawg), the 150 levels, /letterFrequency.bin and
 * the two score rule files. Deterministic.
 * Usage: java tools/MakeData.java /usr/share/dict/words 001_ralvidor/src/main/resources
 */
public class MakeData {
	static File out;

	public static void main(String[] args) throws IOException {
		out = new File(args[1]);
		TreeSet<String> words = new TreeSet<>();
		for (String w : Files.readAllLines(Paths.get(args[0]), StandardCharsets.ISO_8859_1)) {
			if (!w.matches("[a-z]{2,20}") || w.matches(".*q([^u].*|$)"))
				continue;
			w = w.replace("qu", "q");
			if (w.length() >= 2)
				words.add(w);
		}
		byte[] dawg = dawg(words);
		write("words.dawg", dawg);
		System.out.println(words.size() + " words, dictionary " + dawg.length + " bytes");

		// weights of a..z for new letters (q stands for "qu")
		int[] freq = {80, 18, 30, 38, 110, 16, 22, 28, 72, 2, 9, 45, 26, 60, 66, 24, 3, 60, 60, 62, 32, 11, 13, 3, 16, 3};
		byte[] f = new byte[26];
		for (int i = 0; i < 26; i++)
			f[i] = (byte) freq[i];
		write("letterFrequency.bin", f);
		StringBuilder relaxed = new StringBuilder("# word length, points, tiki gain\n");
		StringBuilder timed = new StringBuilder(relaxed);
		for (int len = 3; len <= 12; len++) {
			int points = 5 * (len - 2) * (len - 1);
			relaxed.append(len + " " + points + " " + 2 * (len - 2) + "\n");
			timed.append(len + " " + points + " " + (len - 2) * (len - 2) + "\n");
		}
		write("relaxed.scorerules", relaxed.toString().getBytes(StandardCharsets.US_ASCII));
		write("timed.scorerules", timed.toString().getBytes(StandardCharsets.US_ASCII));

		String[] bonus = {"reef", "palm", "wave", "tide", "sand", "surf", "coral", "pearl", "shell", "ocean",
				"beach", "coast", "shark", "whale", "canoe", "mango", "lagoon", "island", "anchor", "turtle",
				"oyster", "parrot", "bamboo", "breeze", "sunset", "harbor", "orchid", "paddle", "volcano",
				"dolphin", "lobster", "pelican", "seaweed", "compass", "hammock", "coconut"};
		List<String> bonusWords = new ArrayList<>();
		for (String w : bonus)
			if (words.contains(w))
				bonusWords.add(w);
		int nextBonus = 0;
		for (int n = 1; n <= 100; n++) {
			String b = n >= 4 && n % 3 == 1 ? bonusWords.get(nextBonus++ % bonusWords.size()) : "-";
			level("std" + n, n, n <= 7 ? 0 : 0.22 + 0.78 * (n - 8) / 92, 0, b); // 1..7: a table in level()
		}
		for (int n = 1; n <= 25; n++)
			level("bns" + n, 100 + n, 0.35 + 0.6 * (n - 1) / 24, 1, bonusWords.get(nextBonus++ % bonusWords.size()));
		for (int n = 1; n <= 25; n++)
			level("chg" + n, 200 + n, 0.6 + 0.4 * (n - 1) / 24, 2,
					n % 5 == 0 ? bonusWords.get(nextBonus++ % bonusWords.size()) : "-");
	}

	static void write(String name, byte[] data) throws IOException {
		Files.write(new File(out, name).toPath(), data);
	}

	// ------------------------------------------------------------------ dictionary

	static class Node {
		Node[] kids = new Node[26];
		int ends; // bit c: the edge to kids[c] ends a word
		int id;
	}

	/**
	 * A minimal DAWG: trie nodes whose edge lists (letter, word end, target) are equal share one
	 * list of sibling records, laid out root first, then depth first.
	 */
	static byte[] dawg(Collection<String> words) {
		Node root = new Node();
		for (String w : words) {
			Node n = root;
			for (int i = 0; i < w.length(); i++) {
				int c = w.charAt(i) - 'a';
				if (n.kids[c] == null)
					n.kids[c] = new Node();
				if (i == w.length() - 1)
					n.ends |= 1 << c;
				n = n.kids[c];
			}
		}
		Map<String, Integer> register = new HashMap<>();
		List<int[]> lists = new ArrayList<>(); // per id: letter, end, child id, ...
		number(root, register, lists);

		int count = lists.size();
		List<Integer> order = new ArrayList<>();
		boolean[] placed = new boolean[count];
		place(root.id, lists, placed, order);
		int[] pos = new int[count];
		int[][] sizes = new int[count][];
		for (int id : order)
			sizes[id] = new int[lists.get(id).length / 3];
		for (int id : order)
			Arrays.fill(sizes[id], 1);
		// offset field sizes only grow (a varint may carry leading zero groups), so this ends
		boolean changed = true;
		while (changed) {
			changed = false;
			int p = 0;
			for (int id : order) {
				pos[id] = p;
				for (int s : sizes[id])
					p += 1 + s;
			}
			for (int id : order) {
				int[] l = lists.get(id);
				int p2 = pos[id];
				for (int k = 0; k < l.length / 3; k++) {
					int need = varSize(Math.abs(offset(l[3 * k + 2], lists, pos, p2)));
					if (need > sizes[id][k]) {
						sizes[id][k] = need;
						changed = true;
					}
					p2 += 1 + sizes[id][k];
				}
			}
		}
		ByteArrayOutputStream nodes = new ByteArrayOutputStream();
		for (int id : order) {
			int[] l = lists.get(id);
			for (int k = 0; k < l.length / 3; k++) {
				int off = offset(l[3 * k + 2], lists, pos, nodes.size());
				nodes.write(l[3 * k] | l[3 * k + 1] << 5 | (k < l.length / 3 - 1 ? 0x40 : 0) | (off < 0 ? 0x80 : 0));
				int v = Math.abs(off), s = sizes[id][k];
				for (int g = s - 1; g >= 0; g--)
					nodes.write((v >> (7 * g)) & 0x7f | (g > 0 ? 0x80 : 0));
			}
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(file);
		try {
			d.writeByte(0);
			d.writeInt(nodes.size());
			nodes.writeTo(d);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return file.toByteArray();
	}

	static int number(Node n, Map<String, Integer> register, List<int[]> lists) {
		StringBuilder key = new StringBuilder();
		List<Integer> l = new ArrayList<>();
		for (int c = 0; c < 26; c++)
			if (n.kids[c] != null) {
				int kid = number(n.kids[c], register, lists);
				int end = (n.ends >> c) & 1;
				key.append((char) ('a' + c)).append(end).append(kid).append(',');
				l.add(c);
				l.add(end);
				l.add(kid);
			}
		Integer id = register.get(key.toString());
		if (id == null) {
			id = lists.size();
			register.put(key.toString(), id);
			lists.add(l.stream().mapToInt(Integer::intValue).toArray());
		}
		return n.id = id;
	}

	static void place(int id, List<int[]> lists, boolean[] placed, List<Integer> order) {
		int[] l = lists.get(id);
		if (placed[id] || l.length == 0)
			return;
		placed[id] = true;
		order.add(id);
		for (int k = 0; k < l.length / 3; k++)
			place(l[3 * k + 2], lists, placed, order);
	}

	/** Offset from a record at nodePos to the child list, 0 when the child has no edges. */
	static int offset(int child, List<int[]> lists, int[] pos, int nodePos) {
		return lists.get(child).length == 0 ? 0 : pos[child] - nodePos;
	}

	static int varSize(int v) {
		int s = 1;
		while ((v >>= 7) != 0)
			s++;
		return s;
	}

	// ------------------------------------------------------------------ levels

	/**
	 * One level. d in 0..1 is the difficulty: the size, the stones, the share of metal stones and
	 * the locks grow with it. kind 0 standard, 1 bonus (more time), 2 challenge (less time).
	 * Every stone has two present neighbours; every lock can start a word through two unlocked
	 * cells that no lock starves; a column has at most one lock.
	 */
	static void level(String name, int n, double d, int kind, String bonus) throws IOException {
		Random rnd = new Random(n * 7919L);
		int rows = Math.min(10, 6 + (int) Math.round(4 * d)), cols = Math.min(13, 6 + (int) Math.round(7 * d));
		int stones = 3 + (int) Math.round(17 * d), metal = (int) Math.round(stones * (0.15 + 0.45 * d));
		int locks = (int) Math.round(7 * d), locks2 = (int) Math.round(locks * d * 0.8);
		boolean shaped = true;
		if (kind == 0 && n <= 7) { // the first levels each bring in one thing
			int[][] early = { // rows cols stones metal locks locks2 shaped
					{6, 6, 3, 0, 0, 0, 0}, {6, 6, 4, 0, 0, 0, 0}, {6, 7, 4, 2, 0, 0, 0}, {7, 7, 5, 1, 0, 0, 0},
					{7, 7, 6, 2, 0, 0, 1}, {7, 8, 6, 1, 2, 0, 0}, {7, 8, 7, 2, 2, 1, 1}};
			int[] e = early[n - 1];
			rows = e[0]; cols = e[1]; stones = e[2]; metal = e[3]; locks = e[4]; locks2 = e[5]; shaped = e[6] != 0;
		} else if (kind == 0)
			shaped = n % 4 != 0;
		if (kind == 2) {
			metal = Math.max(metal, stones * 2 / 3);
			locks += 2;
			locks2 = Math.max(locks2, locks / 2);
		}
		for (int attempt = 0; ; attempt++) {
			if (attempt == 1000)
				throw new IllegalStateException(name);
			int[][] cell = shape(rows, cols, shaped ? 1 + (n + attempt) % 5 : 0, rnd); // -1 absent, else stone
			int[][] lock = new int[rows][cols];
			if (!placeStones(cell, stones, metal, rnd) || !placeLocks(cell, lock, locks, locks2, rnd))
				continue;
			int hits = 0, lockLevels = 0;
			for (int r = 0; r < rows; r++)
				for (int c = 0; c < cols; c++) {
					hits += Math.max(0, cell[r][c]);
					lockLevels += lock[r][c];
				}
			int seconds = 120 + 10 * hits + 10 * lockLevels;
			if (kind == 1)
				seconds += 60;
			if (kind == 2)
				seconds = seconds * 4 / 5;
			seconds = (seconds + 29) / 30 * 30;
			StringBuilder s = new StringBuilder("# " + name + ": rows cols seconds showTiki calculateSpawn bonusWord,"
					+ " then one line a row: '.' no cell, digit = stone + 3 * lock\n");
			s.append(rows + " " + cols + " " + seconds + " 1 1 " + bonus + "\n");
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < cols; c++)
					s.append(cell[r][c] < 0 ? '.' : (char) ('0' + cell[r][c] + 3 * lock[r][c]));
				s.append('\n');
			}
			write(name + ".lvl", s.toString().getBytes(StandardCharsets.US_ASCII));
			return;
		}
	}

	/** A left-right symmetric shape: 0 full, 1 cut corners, 2 a hole, 3 a notch, 4 a waist, 5 bites. */
	static int[][] shape(int rows, int cols, int kind, Random rnd) {
		int[][] cell = new int[rows][cols];
		for (int r = 0; r < rows; r++)
			for (int c = 0; c <= (cols - 1) / 2; c++) {
				boolean absent = false;
				int k = Math.min(r, rows - 1 - r);
				switch (kind) {
				case 1: absent = c + k < 2; break;
				case 2: absent = rows >= 7 && cols >= 7 && Math.abs(2 * r - rows + 1) <= 1 && Math.abs(2 * c - cols + 1) <= 1; break;
				case 3: absent = r < rows / 3 && Math.abs(2 * c - cols + 1) <= 1 + (cols % 2 == 0 ? 1 : 0); break;
				case 4: absent = c == 0 && Math.abs(2 * r - rows + 1) <= 2; break;
				case 5: absent = (c == 0 || r == 0 || r == rows - 1) && rnd.nextInt(3) == 0; break;
				}
				cell[r][c] = cell[r][cols - 1 - c] = absent ? -1 : 0;
			}
		return cell;
	}

	static boolean placeStones(int[][] cell, int stones, int metal, Random rnd) {
		int rows = cell.length, cols = cell[0].length;
		List<int[]> free = new ArrayList<>();
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
				if (cell[r][c] == 0 && neighbours(cell, r, c) >= 2)
					free.add(new int[] {r, c});
		if (free.size() < stones)
			return false;
		Collections.shuffle(free, rnd);
		// in mirrored pairs where possible
		int placed = 0;
		for (int[] p : free) {
			if (placed >= stones)
				break;
			int mc = cols - 1 - p[1];
			if (cell[p[0]][p[1]] != 0)
				continue;
			int level = placed < metal ? 2 : 1;
			cell[p[0]][p[1]] = level;
			placed++;
			if (placed < stones && cell[p[0]][mc] == 0) {
				cell[p[0]][mc] = placed < metal ? 2 : 1;
				placed++;
			}
		}
		return placed == stones;
	}

	static boolean placeLocks(int[][] cell, int[][] lock, int locks, int locks2, Random rnd) {
		int rows = cell.length, cols = cell[0].length;
		for (int i = 0; i < locks; i++) {
			boolean ok = false;
			for (int tries = 0; tries < 200 && !ok; tries++) {
				int r = rnd.nextInt(rows), c = rnd.nextInt(cols);
				if (cell[r][c] < 0 || lockInColumn(lock, c) || nearLock(lock, r, c))
					continue;
				lock[r][c] = i < locks2 ? 2 : 1;
				ok = canStart(cell, lock, r, c);
				if (!ok)
					lock[r][c] = 0;
			}
			if (!ok)
				return false;
		}
		// no earlier lock may lose its way out to a later one
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
				if (lock[r][c] > 0 && !canStart(cell, lock, r, c))
					return false;
		return true;
	}

	static boolean lockInColumn(int[][] lock, int c) {
		for (int[] row : lock)
			if (row[c] > 0)
				return true;
		return false;
	}

	static boolean nearLock(int[][] lock, int r, int c) {
		for (int dr = -1; dr <= 1; dr++)
			for (int dc = -1; dc <= 1; dc++)
				if (in(lock, r + dr, c + dc) && lock[r + dr][c + dc] > 0)
					return true;
		return false;
	}

	/** A word can start at the lock: two more unlocked cells, neither under a lock in its column. */
	static boolean canStart(int[][] cell, int[][] lock, int r, int c) {
		for (int a = 0; a < 9; a++) {
			int r1 = r + a / 3 - 1, c1 = c + a % 3 - 1;
			if (!free(cell, lock, r1, c1))
				continue;
			for (int b = 0; b < 9; b++) {
				int r2 = r1 + b / 3 - 1, c2 = c1 + b % 3 - 1;
				if ((r2 != r || c2 != c) && (r2 != r1 || c2 != c1) && free(cell, lock, r2, c2))
					return true;
			}
		}
		return false;
	}

	static boolean free(int[][] cell, int[][] lock, int r, int c) {
		if (!in(cell, r, c) || cell[r][c] < 0 || lock[r][c] > 0)
			return false;
		for (int above = 0; above < r; above++)
			if (lock[above][c] > 0)
				return false;
		return true;
	}

	static int neighbours(int[][] cell, int r, int c) {
		int n = 0;
		for (int dr = -1; dr <= 1; dr++)
			for (int dc = -1; dc <= 1; dc++)
				if ((dr != 0 || dc != 0) && in(cell, r + dr, c + dc) && cell[r + dr][c + dc] >= 0)
					n++;
		return n;
	}

	static boolean in(int[][] a, int r, int c) {
		return r >= 0 && r < a.length && c >= 0 && c < a[0].length;
	}
}
