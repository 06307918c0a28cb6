/*
 * Shows one recipe's notes as a table of rows and lets the user add, change and delete them. Notes
 * are read from DataBaseHelper once in onCreate into mNotes, the in-memory list that every row
 * edit updates. Each row keeps its Note as the tag of its static text view, and keeps a Boolean
 * "replace an existing entry" flag as the tag of its save button. Deletions reach the database at
 * once. Additions and changes are written only when onDestroyView calls saveNotes, which passes
 * every note in mNotes to createOrUpdateNote.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Note;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;

import java.util.ArrayList;

public class RecipeNotesFragment extends Fragment {

    /**
     * Recipe read from the fragment arguments; its id is used both to load the notes and to create
     * new ones.
     */
    private RecipeDesc mRecipeDesc;

    private DataBaseHelper mDataBaseHelper;
    /**
     * Working copy of the recipe's notes: a newly saved note goes in at index 0, a changed one is
     * replaced in place, and saveNotes writes this list back.
     */
    private ArrayList<Note> mNotes;
    /**
     * Holds one row per note; a row opened for a new note is always inserted at child 0.
     */
    private TableLayout mTableLayout;

    /**
     * Packs the recipe into the arguments Bundle so onCreate can read it back, including after the
     * system recreates the fragment.
     */
    public static RecipeNotesFragment newInstance(RecipeDesc descriptor) {
        final Bundle args = new Bundle();
        args.putParcelable("com.quarera.modules.devices.redmond.multicooker.recipes.model.extra.RECIPE_DESC", descriptor);

        final RecipeNotesFragment fragment = new RecipeNotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRecipeDesc = getArguments().getParcelable("com.quarera.modules.devices.redmond.multicooker.recipes.model.extra.RECIPE_DESC");

        mDataBaseHelper = DataBaseHelper.getInstance(getActivity());
        // Loaded before onCreateView, which builds one row per entry of this list.
        mNotes = mDataBaseHelper.getNotes(mRecipeDesc.id);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_recipe_notes, container, false);
        mTableLayout = (TableLayout) root.findViewById(R.id.table_notes);

        // Each stored note has text, so createNewNote(Note) appends it in read-only mode, keeping
        // the order the database returned.
        for (Note note : mNotes) {
            createNewNote(note);
        }

        root.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row opens only when the table is empty or the top row is not in edit mode,
                // so pressing the button again while a note is being written does nothing.
                if (mTableLayout.getChildCount() == 0 || mTableLayout.getChildAt(0).findViewById(R.id.edit_note_group).getVisibility() == View.GONE) {
                    createNewNote();
                }
            }
        });

        return root;
    }

    private void createNewNote() {
        // The null text makes createNewNote(Note) open the row at the top in edit mode, and
        // NOTE_ADDED keeps the note from being marked as changed on later saves.
        createNewNote(new Note(mRecipeDesc.id, null, System.currentTimeMillis(), Note.STATE.NOTE_ADDED));
    }

    /**
     * Builds one row for the note and wires its save, menu and text-change handlers; each handler
     * closes over this row's own views, so rows never act on each other's notes.
     */
    private void createNewNote(Note note) {
        final ViewGroup newContent = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.editable_note, mTableLayout, false);
        final Button save = (Button) newContent.findViewById(R.id.btn_save);
        final EditText textDynamic = (EditText) newContent.findViewById(R.id.note_text_editable);
        final TextView textStatic = (TextView) newContent.findViewById(R.id.note_text);
        final View edit_button = newContent.findViewById(R.id.edit);
        final View edit_group = newContent.findViewById(R.id.edit_note_group);

        // False means the next save adds the note to mNotes; the change menu action sets it to
        // true so that the save replaces the note instead.
        save.setTag(false);

        textStatic.setTag(note);

        // A note without text gets an empty, focused editor with the keyboard shown; a stored note
        // is shown as plain text with its menu button.
        if (note.getText() == null) {
            mTableLayout.addView(newContent, 0);

            edit_group.setVisibility(View.VISIBLE);
            textStatic.setVisibility(View.GONE);
            edit_button.setVisibility(View.GONE);

            textDynamic.requestFocus();
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.showSoftInput(textDynamic, 0);
        } else {
            mTableLayout.addView(newContent);

            edit_group.setVisibility(View.GONE);
            textStatic.setVisibility(View.VISIBLE);
            edit_button.setVisibility(View.VISIBLE);

            textStatic.setText(note.getText());
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newText = textDynamic.getText().toString();
                String currentText = textStatic.getText().toString();
                // Both texts are empty when a brand-new row is saved blank, so the row is dropped
                // without touching mNotes; an existing note saved with an empty editor keeps its
                // old text via the next branch.
                if (newText.isEmpty() && currentText.isEmpty()) {
                    mTableLayout.removeView(newContent);
                } else {

                    if (newText.isEmpty()) {
                        newText = currentText;
                    }

                    textStatic.setVisibility(View.VISIBLE);
                    edit_button.setVisibility(View.VISIBLE);

                    final Note note = (Note) textStatic.getTag();
                    // Stamps the note with the save time along with the new text.
                    note.setText(newText, System.currentTimeMillis());

                    // A note added in this session stays NOTE_ADDED through later edits, so it is
                    // still written as new.
                    if (note.getState() != Note.STATE.NOTE_ADDED) {
                        note.setState(Note.STATE.NOTE_CHANGED);
                    }

                    // Replacing uses the note's own position in mNotes, since an unsaved new row
                    // in the table has no entry there.
                    if ((Boolean) v.getTag()) {
                        int index = 0;
                        for (int i = 0; i < mNotes.size(); i++) {
                            if (mNotes.get(i) == note) {
                                index = i;
                                break;
                            }
                        }

                        mNotes.set(index, note);
                        // Cleared so the flag lasts for one change only; the change menu action
                        // sets it again before the next edit.
                        v.setTag(false);
                    } else {
                        // The first save of a new note puts it at the front, matching its row at
                        // the top of the table.
                        mNotes.add(0, note);
                    }

                    textStatic.setText(newText);
                    edit_group.setVisibility(View.GONE);
                    hideSoftKeyboard(textDynamic);
                }
            }
        });

        edit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                popupMenu.inflate(R.menu.note);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_delete:
                                // Removes the row, the list entry and the database record
                                // together, so saveNotes cannot write the note back later.
                                mTableLayout.removeView(newContent);

                                final Note noteToDelete = (Note) textStatic.getTag();
                                mNotes.remove(noteToDelete);
                                mDataBaseHelper.deleteNote(noteToDelete);

                                break;
                            case R.id.action_change:

                                // Reuses the row's edit group for the existing note: the view with
                                // id new_note is hidden and the editor is preloaded with the
                                // current text.
                                save.setText(R.string.save_note);
                                save.setTag(true);

                                edit_group.findViewById(R.id.new_note).setVisibility(View.GONE);
                                textDynamic.setText(textStatic.getText());
                                edit_group.setVisibility(View.VISIBLE);
                                textStatic.setVisibility(View.GONE);
                                edit_button.setVisibility(View.GONE);

                                break;
                            default:
                                break;
                        }
                        popupMenu.dismiss();
                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        textDynamic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button reads Cancel while the editor is empty, which matches the save
                // handler: a blank new row is removed and an existing note keeps its text.
                if (s.toString().isEmpty()) {
                    save.setText(R.string.cancel);
                } else {
                    save.setText(R.string.save_note);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Persists every note still in mNotes; edits whose row was never saved are not in the list
        // and are lost.
        saveNotes();
    }

    private void hideSoftKeyboard(View v) {
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // Uses the editor's window token, so the keyboard is hidden for the window that holds the
        // row.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void saveNotes() {
        for (Note note : mNotes) {
            mDataBaseHelper.createOrUpdateNote(note);
        }
    }
}
