/*
 * Rewrites text before TextView stores it. Each code point is copied in order, with U+200B between
 * neighbours, so a surrogate pair is never split. A null text passes through unchanged. getText
 * afterwards returns the rewritten text, separators included.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that may wrap a line after any character, so that mixed Chinese and Latin text (long
 * words, links, codes) fills each line instead of breaking only at spaces: a zero-width space goes
 * between the characters of the text that is set.
 */
public class WordBreakTextView extends TextView {

	public WordBreakTextView(Context context) {
		super(context);
	}

	public WordBreakTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text != null) {
			String s = text.toString();
			// n chars need at most 2n - 1 slots. For example, "ab" becomes 'a', U+200B, 'b', which
			// is three chars.
			StringBuilder builder = new StringBuilder(s.length() * 2);
			// Stepping by code points rather than chars keeps a pair such as an emoji whole. For
			// "a" plus an emoji, U+200B goes only between the 'a' and the pair.
			for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
				if (i > 0) {
					builder.append('\u200B');
				}
				builder.appendCodePoint(s.codePointAt(i));
			}
			// toString drops any spans of a styled CharSequence, so styling on the passed text is
			// lost.
			text = builder;
		}
		super.setText(text, type);
	}
}
