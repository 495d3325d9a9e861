package com.ralvidor;

import com.ralvidor.pykegame.FontCutData;
import com.ralvidor.pykegame.FontData;
import com.ralvidor.ui.RalvidorGraphics;

/** FontDataで文字列を描画する。特定の幅で途中折り返しなど。 */
public class Font {
	public FontData data;
	public int line_height;
	public int base_line;
	public int line_count_of_last_rendering;
	public char CHAR_WORD_BREAK_INDICATOR = '-';

	public Font(FontData font_data) {
		data = font_data;
		line_height = font_data.line_height;
		base_line = font_data.base_line;
	}
	
	public static final int G_BOTTOM = 0x20;
	public static final int G_TOP    = 0x10;
	public static final int G_RIGHT  = 0x08;
	public static final int G_LEFT   = 0x04;
	public static final int G_VCENTER= 0x02;
	public static final int G_HCENTER= 0x01;

	
	public int paint_string(RalvidorGraphics g, String str, int left, int top, int max_width, int line_offset, int max_count_lines) {
		return _paint_string(g, str, null, -1, -1, left, top, max_width, line_offset, max_count_lines, true);
	}
	public int paint_string(RalvidorGraphics g, String str, int left, int top, int max_width) {
		return paint_string(g, str, left, top, max_width, 0, -1);
	}
	public int paint_string(RalvidorGraphics g, String str, int left, int top) {
		return paint_string(g, str, left, top, -1);
	}

	public int paint_chars(RalvidorGraphics g, char[] chars, int offset, int count, int left, int top, int max_width, int line_offset, int max_count_lines) {
		return _paint_string(g, null, chars, offset, count, left, top, max_width, line_offset, max_count_lines, true);
	}
	public int paint_chars(RalvidorGraphics g, char[] chars, int offset, int count, int left, int top, int max_width) {
		return paint_chars(g, chars, offset, count, left, top, max_width, 0, -1);
	}
	public int paint_chars(RalvidorGraphics g, char[] chars, int offset, int count, int left, int top) {
		return paint_chars(g, chars, offset, count, left, top, -1);
	}

	private int _paint_string(RalvidorGraphics g, String str, char[] chars, int offset, int n, int left, int top, int max_width, int line_offset, int max_count_lines, boolean do_render) {
		int pen_x = left;
		int pen_y = top;
		int line_depth = 0;
		boolean set_width  = max_width != -1;
		boolean set_height = max_count_lines != -1;
		boolean space_start = true;
		int str_len = (str != null)? str.length(): n;
		boolean wrapped = false;
		// Set when a word break indicator is drawn: the next character starts a new line.
		boolean word_broken = false;
		
		for(int i=0; i<str_len; i++) {
			char c = (str == null) ? chars[offset+i] : str.charAt(i);
			switch(c) {
				case '\u0001':
					i++;
					break;
				case '\u0002':
					i = str_len;
					break;
				case '\n':
					pen_x = left;//line feed時の横位置は開始地点基準とする。
					if(line_depth >= line_offset) {
						pen_y += data.line_height + data.spacer_y;
					}
					wrapped = false;
					line_depth++;
					if(set_height && line_depth >= line_offset + max_count_lines) {
						i = str_len;
						continue;
					}
					space_start = true;
					continue;
				default:
					FontCutData cut = data.get_cut_for(c);
					int w = cut.w + data.spacer_x - cut.trail;
					boolean is_sp = c == ' ';
					//単語の先頭の時、単語の長さを調べる
					int w_sum = w;
					if(!is_sp && space_start) {
						for(int j=i+1; j<str_len; j++) {
							char c1 = (str == null) ? chars[offset+j] : str.charAt(j);
							switch(c1) {
								case '\u0002':
								case '\n':
								case ' ':
									j = str_len;
									continue;
								case '\u0001':
									j++;
									break;
								default:
									FontCutData cut1 = data.get_cut_for(c1);
									w_sum += cut1.w + data.spacer_x - cut1.trail;
									break;
							}
						}
					}
					if(set_width && (word_broken || pen_x + w_sum >= left + max_width && w_sum <= max_width)) {
						//横幅一杯で改行される
						word_broken = false;
						pen_x = left;//line feed時の横位置は開始地点基準とする。
						if(line_depth >= line_offset) {
							pen_y += data.line_height + data.spacer_y;
						}
						wrapped = true;
						line_depth++;
						if(set_height && line_depth >= line_offset + max_count_lines) {
							i = str_len;
							continue;
						}
					}
					// ワードブレークが必要か。
					if(set_width && !is_sp && pen_x > left && i+1 < str_len) {
						char c1 = (str == null) ? chars[offset+i+1] : str.charAt(i+1);
						if(c1 != ' ' && c1 != '\n' && c1 != '\u0002') {
							//単語の途中で、カットが必要か。
							FontCutData cut1 = data.get_cut_for(c1);
							if(pen_x + w + cut1.w + data.spacer_x - cut1.trail >= left + max_width) {
								//次の字が横幅を超えるのでワードブレークが必要。
								c = CHAR_WORD_BREAK_INDICATOR;
								cut = data.get_cut_for(c);//差し替え
								w = cut.w + data.spacer_x - cut.trail;//差し替え
								word_broken = true;
								i--;
							}
						}
					}
					if(is_sp && pen_x == left && wrapped) {
						//ワードラップ後の空白スキップ
					} else if(line_depth >= line_offset && do_render) {
						pen_x += data.paint_cut(g, cut, pen_x, pen_y);
					} else {
						pen_x += w;
					}
					space_start = (c == ' ');
					break;
			}
		}
		
		line_count_of_last_rendering = line_depth - line_offset + 1;
		if(set_height && line_depth >= line_offset + max_count_lines) {
			line_count_of_last_rendering--;
		}
		if(pen_x == left) {
			line_count_of_last_rendering--;
		}
		
		return pen_x - left;
	}
	
	public int get_string_width(String str) {
		return _get_string_width(str, null, 0,0);
	}
	public int get_chars_width(char[] chars, int offset, int count) {
		return _get_string_width(null, chars, offset, count);
	}
	public int _get_string_width(String str, char[] chars, int offset, int n) {
		int width = 0;
		int str_len = (str == null) ? n         : str.length();
		boolean set = false;

		for(int i=0; i<str_len; i++) {
			char c = (str == null) ? chars[offset+i] : str.charAt(i);
			switch(c) {
				case '\u0001':
					i++;
					break;
				case '\u0002':
				case '\n':
					i = str_len;
					continue;
				default:
					width += data.get_char_width(c) + data.spacer_x;
					set = true;
					break;
			}
		}
		// 最後の文字の間隔の分は除く
		if(set) { width -= data.spacer_x; }
		return width;
	}
	public int get_string_line_count(String str, int max_width) {
		_paint_string(null, str, null, -1,-1, 0,0, max_width, 0, -1, false);
		return line_count_of_last_rendering;
	}
	public int get_chars_line_count(char[] chars, int offset, int count, int max_width) {
		_paint_string(null, null, chars, offset,count, 0,0, max_width, 0, -1, false);
		return line_count_of_last_rendering;
	}
	public int paint_char(RalvidorGraphics g, char c, int x, int y) {
		return data.paint_char(g, c, x, y);
	}
	
	public int get_char_width(char c) {
		return data.get_char_width(c);
	}

	public int paint_string_with_alignment(RalvidorGraphics g, String str, int x, int y, int max_width, int line_offset, int max_count_lines, int alignment) {
		if((alignment & G_BOTTOM) != 0) {
			y -= data.line_height;
		} else if((alignment & G_VCENTER) != 0) {
			y -= data.line_height >> 1;
		}
		if((alignment & G_RIGHT) != 0) {
			x -= max_width;
		}
		if((alignment & G_HCENTER) != 0) {
			x -= max_width >> 1;
		}
		
		return _paint_string(g, str, null, -1,-1, x, y, max_width, line_offset, max_count_lines, true);
	}

	public int paint_string_with_alignment(RalvidorGraphics g, String str, int x, int y, int alignment) {
		if((alignment & G_BOTTOM) != 0) {
			y -= data.line_height;
		} else if((alignment & G_VCENTER) != 0) {
			y -= data.line_height >> 1;
		}
		if((alignment & G_RIGHT) != 0) {
			x -= get_string_width(str);
		}
		if((alignment & G_HCENTER) != 0) {
			x -= get_string_width(str) >> 1;
		}
		return paint_string(g, str, x, y, -1);
	}
}
