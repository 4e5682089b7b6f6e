/*
 * Rich-text note editor for one piece of content, identified by the prefix and number stored in
 * the fragment arguments. onCreateView loads the stored HTML into the editor and wires each
 * toolbar button to toggle its format. Every text change saves the whole content back as HTML, so
 * there is no separate save step. The first tap on the editor asks the hosting
 * ContentViewerActivity to collapse its app bar. addText appends text and selects it, and
 * showLinkDialog turns the current selection into a link.
 */
package com.dramevio.pascalprogramming.mainfragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.activities.ContentViewerActivity;
import com.dramevio.pascalprogramming.business.Preferences;
import com.dramevio.pascalprogramming.business.TypefaceUtil;

import io.github.mthli.knife.KnifeText;

public class NotesFragment extends Fragment {

    @BindView(R.id.knife) KnifeText rtEditor;
    @BindView(R.id.bold) ImageButton bold;
    @BindView(R.id.italic) ImageButton italic;
    @BindView(R.id.underline) ImageButton underline;
    @BindView(R.id.strikethrough) ImageButton strikethrough;
    @BindView(R.id.bullet) ImageButton bullet;
    @BindView(R.id.quote) ImageButton quote;
    @BindView(R.id.link) ImageButton link;
    @BindView(R.id.clear) ImageButton clear;

    /**
     * Set true after the first editor tap and never reset, so the app bar is collapsed at most
     * once per fragment instance.
     */
    private boolean doneOnce = false;

    /**
     * Prefix and number go into the arguments Bundle under "prefix" and "contentNumber", the keys
     * onCreateView reads back.
     */
    public static NotesFragment newInstance(String prefix, int id) {
        NotesFragment fragment = new NotesFragment();

        Bundle args = new Bundle();
        args.putString("prefix", prefix);
        args.putInt("contentNumber", id);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes, container, false);
        ButterKnife.bind(this, view);
        TypefaceUtil.setTypeface(getContext(), view);

        // Expects the fragment to be built through newInstance; with no arguments the bundle is
        // null and the reads below fail.
        final Bundle bundle = getArguments();
        final String prefix = bundle.getString("prefix", null);
        // Bundle.getInt returns 0 when the key is absent.
        final int id = bundle.getInt("contentNumber");

        rtEditor.setTextSize(20);
        rtEditor.setTextColor(ContextCompat.getColor(getContext(), R.color.color50));
        // The stored HTML is loaded before the TextWatcher is added further down, so loading does
        // not trigger a save.
        rtEditor.setText(Html.fromHtml(Preferences.getNotes(prefix, id)));

        rtEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be ContentViewerActivity; any other host
                // throws ClassCastException.
                if (!doneOnce) {
                    ((ContentViewerActivity)getActivity()).collapseAppBar();
                    doneOnce = true;
                }
            }
        });

        bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each style button checks whether the format is present and applies the opposite,
                // so a second click removes it; italic, underline, strikethrough, bullet and quote
                // follow the same pattern.
                rtEditor.bold(!rtEditor.contains(KnifeText.FORMAT_BOLD));
            }
        });

        italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtEditor.italic(!rtEditor.contains(KnifeText.FORMAT_ITALIC));
            }
        });

        underline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtEditor.underline(!rtEditor.contains(KnifeText.FORMAT_UNDERLINED));
            }
        });

        strikethrough.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtEditor.strikethrough(!rtEditor.contains(KnifeText.FORMAT_STRIKETHROUGH));
            }
        });

        bullet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtEditor.bullet(!rtEditor.contains(KnifeText.FORMAT_BULLET));
            }
        });

        quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtEditor.quote(!rtEditor.contains(KnifeText.FORMAT_QUOTE));
            }
        });

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLinkDialog();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtEditor.clearFormats();
            }
        });

        rtEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change rewrites the whole note as HTML under the same prefix and
                // number it was loaded from.
                Preferences.saveNotes(prefix, id, Html.toHtml(rtEditor.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        return view;
    }

    /**
     * Rebuilds the text from its plain-string form plus the new text, so existing styling in the
     * editor is not kept. The appended part is then selected. Example: old length 10 plus "abc"
     * selects 10 to 13. setText also fires the watcher, so the result is saved.
     */
    public void addText(String text) {
        int oldLength = rtEditor.getText().length();
        rtEditor.setText(rtEditor.getText().toString() + text);

        int newLength = rtEditor.getText().length();
        rtEditor.setSelection(oldLength, newLength);
    }

    private void showLinkDialog() {
        // The selection is captured before the dialog opens, so the link applies to the range
        // chosen at that moment.
        final int start = rtEditor.getSelectionStart();
        final int end = rtEditor.getSelectionEnd();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Back and outside touches do not close the dialog; only OK or Cancel do.
        builder.setCancelable(false);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_link, null, false);
        final EditText editText = view.findViewById(R.id.edit);
        builder.setView(view);

        builder.setTitle("Insert Link");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String link = editText.getText().toString().trim();
                // Empty or whitespace-only input leaves the text unchanged.
                if (TextUtils.isEmpty(link)) {
                    return;
                }

                rtEditor.link(link, start, end);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }
}
