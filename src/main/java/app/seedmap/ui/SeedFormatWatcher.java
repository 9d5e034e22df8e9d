/*
 * Rewrites the edited text in place as uppercase letters and digits, at most 16 of them, grouped
 * in fours joined by '-'. The updating flag keeps the replace call from re-entering this method.
 */
package app.seedmap.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SlidingWindowKt;
import kotlin.text.StringsKt;

/**
 * Input filter that auto-formats seed as "XXXX-XXXX-XXXX-XXXX".
 * Only allows A-Z, 0-9; lowercase auto-converted to uppercase.
 */
public final class SeedFormatWatcher implements TextWatcher {
    /**
     * Set only during the replace so the change it makes is ignored.
     */
    public boolean updating;

    // TextWatcher 구현 - 사용하지 않으므로 빈 구현
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    // 대문자와 숫자만 남기고 16자로 자른 뒤 4자씩 '-'로 연결
    @Override
    public void afterTextChanged(Editable s) {
        if (updating) return;

        String raw = s.toString().toUpperCase(java.util.Locale.ROOT);
        StringBuilder cleaned = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (('A' <= c && c <= 'Z') || ('0' <= c && c <= '9')) {
                cleaned.append(c);
            }
        }
        // For example "ab-12 cd" is cleaned to "AB12CD" and formatted as "AB12-CD"; characters
        // past the 16th are dropped.
        String code = StringsKt.take(cleaned.toString(), 16);
        SlidingWindowKt.checkWindowSizeStep(4, 4);
        int length = code.length();
        ArrayList<String> chunks = new ArrayList<>(length / 4 + (length % 4 == 0 ? 0 : 1));
        int end;
        // Chunks of four; the last one may be shorter. Empty input gives no chunks and an empty
        // result.
        for (int start = 0; start >= 0 && start < length; start = end) {
            end = start + 4;
            chunks.add(code.subSequence(start, end >= 0 && end <= length ? end : length).toString());
        }
        // Limit -1 means no truncation, so the "..." marker is never added.
        String formatted = CollectionsKt.joinToString(chunks, "-", "", "", -1, "...", null);

        // Replaces only when the text differs, so text that is already formatted is left
        // untouched.
        if (!formatted.equals(s.toString())) {
            updating = true;
            s.replace(0, s.length(), formatted);
            updating = false;
        }
    }


}
