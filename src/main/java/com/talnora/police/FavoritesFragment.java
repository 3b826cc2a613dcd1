/*
 * Lists the saved favourites in a RecyclerView, reloads them on every resume and switches an edit
 * mode that each item carries. The adapter reads and writes the stored list. onResume copies the
 * adapter's favoriteList into the list the adapter was built with, then applies the edit toggle
 * again. A chosen context-menu title is mapped back to a SaveAsDialog option and passed, with the
 * adapter's contextMenuItem, to the inherited setAs.
 */
package com.talnora.police;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

// The Favorites page; its "Set as" menu sets a favourite the way the All sounds page does
public class FavoritesFragment extends FragmentListView {

    // The adapter's "Set as" entries, as options 1 to 4 of SaveAsDialog
    private static final int[] menuTitles = {R.string.setringtone, R.string.setnotification, R.string.setalarm, R.string.setcontact};
    /**
     * The adapter is built on this same list object, so it is refilled in place, never replaced.
     */
    private final List<SoundListItem> favorites = new ArrayList<>();
    private RecyclerViewAdapter recyclerViewAdapter;
    private ToggleButton editButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        recyclerViewAdapter = new RecyclerViewAdapter(requireContext(), favorites);
        RecyclerView recyclerView = view.findViewById(R.id.favorites_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(recyclerViewAdapter);
        editButton = view.findViewById(R.id.edit_button);
        editButton.setOnCheckedChangeListener((button, isChecked) -> showEditMode());
        return view;
    }

    // Read the favourites again each time the page is shown
    @Override
    public void onResume() {
        super.onResume();
        recyclerViewAdapter.loadFavorites();
        // Cleared before the refill so returning to the page does not duplicate entries.
        favorites.clear();
        favorites.addAll(recyclerViewAdapter.favoriteList);
        showEditMode();
    }

    // Shows or hides the remove buttons
    private void showEditMode() {
        // The flag lives on each item; notifyDataSetChanged then redraws every row with it.
        for (SoundListItem favorite : favorites)
            favorite.editMode = editButton.isChecked();
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // Menu entries are matched by their text. Example: a title equal to
        // getString(R.string.setalarm) is found at index 2, giving option 3, which setAs treats as
        // alarm. An unmatched title falls through to super.
        for (int option = 1; option <= menuTitles.length; option++) {
            if (getString(menuTitles[option - 1]).contentEquals(item.getTitle())) {
                setAs(option, recyclerViewAdapter.contextMenuItem);
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }
}
