/*
 * Builds text in a fixed-size char array that never grows, so appending past its capacity throws
 * ArrayIndexOutOfBoundsException; clear() only resets length.
 */
package com.ralvidor;

public class RalvidorStringBuffer {
	public char[] chars;
	public int length;
	
	public RalvidorStringBuffer(int capacity) {
		chars = new char[capacity];
	}

	public void clear() {
		length = 0;
	}
	public void append(String str) {
		if(str == null) {
			append("null");
			return;
		}
		int n = str.length();
		for(int i=0; i<n; i++) {
			chars[length++] = str.charAt(i);
		}
	}
	public void append(char c) {
		chars[length++] = c;
	}
	public void append(int i) {
		length += RalvidorStringBuffer.itoa(i, chars, length, 10);
	}
	public void append(char[] a, int offset, int size) {
		for(int i=0; i<size; i++) {
			chars[length++] = a[offset+i];
		}
	}
	
	/**
	 * Prints fx_value as a fixed-point number with fx_shift fraction bits, stopping at precision
	 * digits or when the fraction runs out: 384 with shift 8 gives 1.5.
	 */
	public void append_fixed_point(int fx_value, int fx_shift, int precision) {
		if(fx_value < 0) {
			append('-');
			fx_value = -fx_value;
		}
		int integer_part = fx_value >> fx_shift;
		int decimal_part = fx_value - (integer_part << fx_shift);
		append(integer_part);
		if(precision > 0) {
			if(decimal_part > 0) {
				append('.');
			}
			while(decimal_part > 0 && precision > 0) {
				decimal_part *= 10;
				int integer_part2 = decimal_part >> fx_shift;
				decimal_part -= (integer_part2 << fx_shift);
				append(integer_part2);
				precision--;
			}
		}
	}

	/**
	 * Right-aligns the number in chars_per_int columns with padding after the sign: -42 with width
	 * 5 and ' ' gives "-  42".
	 */
	public void append(int i, int chars_per_int, char empty_char) {
		if(i < 0) {
			append('-');
			chars_per_int--;
			i = -i;
		}
		int int_width = RalvidorStringBuffer.itoa(i, chars, length, 10);
		if(int_width < chars_per_int) {
			int n_cursor_jump = chars_per_int - int_width;
			for(int j = int_width-1; j >= 0; j--) {
				chars[j + length + n_cursor_jump] = chars[j + length];
			}
			for(int j = 0; j < n_cursor_jump; j++) {
				chars[j + length] = empty_char;
			}
		}
		length += Math.max(int_width, chars_per_int);
	}
	
	
	//
	//------- String Builder
	//
	
	public static RalvidorStringBuffer global_buffer = new RalvidorStringBuffer(2048);

	final static char[] itoa_digits = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};

	/** destのoffsetから数値を書き込み、書き込んだ文字数を返す。 */
	public static int itoa(int num_source, char[] dest, int offset, int radix) {
		if(num_source == 0) {
			dest[offset] = '0';
			return 1;
		}
		
		boolean yes_is_minus = false;
		if(num_source < 0) {
			dest[offset++] = '-';
			num_source = -num_source;
			yes_is_minus = true;
		}
		
		//destの末尾に右詰めで数字を書く。
		int dest_i = dest.length - 1;
		// The tail of dest serves as scratch space, so it must hold nothing needed past the
		// written digits; digits land there least significant first and are then copied to offset,
		// e.g. 305 at offset 3 ends in dest[3..5].
		while(num_source != 0 && dest_i != 0) {
			dest[dest_i--] = itoa_digits[Math.abs(num_source % radix)];
			num_source /= radix;
		}
		//左詰めに寄せる。
		dest_i++;
		int dest_start = offset;
		while(dest_i < dest.length) {
			dest[offset++] = dest[dest_i++];
		}
		// The sign was written before offset advanced, so it is added back to the count.
		return offset - dest_start + ((yes_is_minus)? 1: 0);//マイナス記号の分を足す。
	}
}
