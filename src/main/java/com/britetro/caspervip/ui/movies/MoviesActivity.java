/*
 * Shows a movie catalogue screen: a list of categories beside a grid of movies, with a search box
 * above them. On creation it registers itself as the view model's navigator and asks for
 * categories. When they arrive, the view model calls selectFirstCategory, and from then on the
 * adapters follow the view model's categories and movies LiveData. Category clicks, search text
 * and the password dialogs all write the shared selectedCategory field, which decides what an
 * emptied search reloads. Categories can be locked with a password kept by the data manager: long
 * clicks lock or unlock them, and a plain click on a locked category asks for the password first.
 */
package com.britetro.caspervip.ui.movies;

import com.britetro.caspervip.R;
import com.britetro.caspervip.R.string;

import databinding.ActivityMoviesBinding;

import factory.ViewModelProviderFactory;

import adapters.CategoriesAdapter;
import adapters.MoviesAdapter;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;

import base.BaseActivity;

import helpers.Base64Utils;
import helpers.GridUtils;
import helpers.SettingAction;

import com.britetro.caspervip.data.model.Movie;
import com.britetro.caspervip.data.model.MovieCategory;
import com.britetro.caspervip.ui.movie_info.MovieInfoActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

/**
 * Acts both as the MoviesView navigator for its view model and as the click listener the movie
 * grid adapter calls.
 */
public class MoviesActivity
    extends BaseActivity
    implements MoviesView,
        MoviesAdapter.MovieClickListener {

    /**
     * Assigned by MoviesActivityFieldInjector. It must be set before getViewModel runs.
     */
    ViewModelProviderFactory viewModelFactory;

    /**
     * Assigned only in onCreate by casting the base class's binding, so it is null before that.
     */
    ActivityMoviesBinding binding;

    /**
     * Set only inside getViewModel; onCreate dereferences it, so getViewModel must have run before
     * that point.
     */
    MoviesViewModel viewModel;

    MoviesAdapter moviesAdapter;

    CategoriesAdapter categoryAdapter;

    /**
     * Category whose movies the grid shows; null until selectFirstCategory or a click sets it.
     */
    MovieCategory selectedCategory;

    @Override
    public int getLayoutId() {
        return R.layout.activity_movies;
    }

    @Override
    public int getToolbarMode() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the layout from getLayoutId inflates to ActivityMoviesBinding.
        binding = (ActivityMoviesBinding) getViewDataBinding();
        // The navigator must be set before loadCategories, whose success path casts it to
        // MoviesView and calls selectFirstCategory.
        viewModel.setNavigator(this);
        // The caller's "id" extra is passed as the user id for the categories request;
        // getStringExtra gives null when it is absent.
        String userId = getIntent().getStringExtra("id");
        viewModel.loadCategories(userId);

        // setupViews creates both adapters and the category observer, which selectFirstCategory
        // and showCategories read.
        setupViews();
    }

    @Override
    public MoviesViewModel getViewModel() {
        // ViewModelProviders hands back the same MoviesViewModel for this activity across
        // configuration changes, and the factory builds it only the first time.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MoviesViewModel.class);
        return viewModel;
    }

    /**
     * Called once categories arrive. Position 0 is the "FAVORITE" entry inserted by the view
     * model, so position 1 is the first category from the server. With only the favourite entry
     * present, the favourite entry is selected.
     */
    @Override
    public void selectFirstCategory() {
        // With eight entries getCount is 8, so first is min(1, 7) = 1; with just the favourite
        // entry it is min(1, 0) = 0.
        int first = Math.min(1, categoryAdapter.getCount() - 1);
        binding.categoriesList.setSelection(first);
        selectedCategory = categoryAdapter.getCategory(first);
        // The favourite entry is recognised by its name, not by its position or id.
        if (selectedCategory.getCatName().equals("FAVORITE")) {
            viewModel.loadFavorites();

        } else {
            viewModel.loadCategoryMovies(selectedCategory.getCatId(), selectedCategory.getStreamCount());
        }

        // Binds the grid to the shared movies LiveData for this activity's lifecycle, so each
        // later list from any loader replaces the grid's contents.
        viewModel.getMovies().observe(this, movies -> {
            moviesAdapter.setMovies(movies);
        });
    }

    @Override
    public void openMovieInfo(View imageView, int position) {
        Movie movie = moviesAdapter.getMovie(position);
        Intent i = new Intent(this, MovieInfoActivity.class);
        // Only the movie id travels in the intent, under the "id" key.
        i.putExtra("id", movie.getId());
        // The scene transition pairs the clicked item's R.id.image view with the movie_transition
        // name, so the poster animates into the next screen when that screen uses the same name.
        Bundle b = ActivityOptions.makeSceneTransitionAnimation(this,
                imageView.findViewById(R.id.image),
                getString(string.movie_transition)).toBundle();
        startActivity(i, b);
    }

    private void setupViews() {
        setupSearchView();
        categoryAdapter = new CategoriesAdapter(this);
        binding.categoriesList.setAdapter(categoryAdapter);

        // The column count comes from GridUtils for this screen, and the grid scrolls vertically.
        int lanes = GridUtils.calculateColumns(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, lanes, GridLayoutManager.VERTICAL, false);
        binding.moviesRecycler.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so
        // updates skip relaying out its parent.
        binding.moviesRecycler.setHasFixedSize(true);

        moviesAdapter = new MoviesAdapter(this, this);
        binding.moviesRecycler.setAdapter(moviesAdapter);

        // observeCategories runs after categoryAdapter exists, since showCategories writes into
        // it.
        observeCategories();

        binding.categoriesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MovieCategory category = categoryAdapter.getCategory(position);

                // When hasNoPassword returns true, the set-password dialog opens instead of the
                // lock or unlock dialog.
                if (hasNoPassword()) {
                    showSetPasswordDialog();
                } else {
                    handleCategoryLongClick(category);
                }

                // Returning true consumes the long press, so the plain item click does not also
                // fire.
                return true;
            }
        });
    }

    private void observeCategories() {
        // Each categories value replaces the adapter's list and reinstalls the item click
        // listener.
        viewModel.getCategories().observe(this, categories -> {
            showCategories(categories);
        });
    }

    private void handleCategoryLongClick(MovieCategory category) {
        // Lock state is read from storage on each long press, not from the adapter.
        if (isCategoryLocked(category.getCatId())) {
            showUnlockDialog(category);
        } else {
            showLockDialog(category);
        }
    }

    final boolean isCategoryLocked(String categoryId) {
        // The same 3 is passed by MoviesViewModel.updateItemSetting, so this reads the flag that
        // the lock and unlock dialogs write.
        return viewModel.getDataManager().isItemLocked(categoryId, 3);
    }

    private void setupSearchView() {

        // The inner views are reached through AppCompat's own ids for the search field, magnifier
        // and close button, so this depends on the androidx SearchView layout.
        EditText searchEditText = binding.searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.search_text));
        searchEditText.setHintTextColor(getResources().getColor(R.color.search_hint));
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(v);
            }
        });

        ImageView searchIcon = binding.searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        searchIcon.setImageResource(R.drawable.ic_search);

        ImageView closeIcon = binding.searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        closeIcon.setImageResource(R.drawable.ic_close);
        // setIconified(false) expands the box so the field always shows, and clearFocus right
        // after keeps the keyboard from opening on entry.
        binding.searchView.setIconified(false);
        binding.searchView.clearFocus();

        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; results
                // already follow the text as it is typed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on every keystroke: typing "ab" sends one search for "a" and another for
                // "ab", and whichever response arrives last fills the grid.
                if (!newText.isEmpty()) {
                    // The search term is sent base64-encoded with a prefix
                    String data = "base64:" + Base64Utils.encode(newText);
                    viewModel.searchMovies(data);
                } else if (selectedCategory == null) {
                    // Before categories have loaded, there is no category to reload.
                } else if (selectedCategory.getCatName().equals("FAVORITE")) {
                    // Clearing the text brings back the favourites when they were the selection.
                    viewModel.loadFavorites();
                } else {
                    // Clearing the text reloads the selected category.
                    viewModel.loadCategoryMovies(selectedCategory.getCatId(),
                            selectedCategory.getStreamCount());
                }
                return false;
            }
        });
    }

    private void showCategories(List<MovieCategory> categoryList) {
        categoryAdapter.setCategories(categoryList);
        // The listener is installed only once categories exist and is replaced with each new list;
        // it reads from categoryAdapter, so positions match the current list.
        binding.categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                // The previous selection is kept so a locked pick can be undone.
                MovieCategory shownCategory = selectedCategory;
                selectedCategory = categoryAdapter.getCategory(position);

                if (selectedCategory.getCatName().equals("FAVORITE")) {
                    viewModel.loadFavorites();
                } else {
                    // Check if category is locked and show password dialog
                    if (isCategoryLocked(selectedCategory.getCatId())) {
                        // The dialog opens without blocking, so the restore below happens at once;
                        // on a match, the dialog's own handler sets selectedCategory and loads the
                        // movies.
                        showPasswordDialogForCategory(selectedCategory);
                        // A locked category becomes the selected one only once its password matches.
                        selectedCategory = shownCategory;
                    } else {
                        viewModel.loadCategoryMovies(selectedCategory.getCatId(), selectedCategory.getStreamCount());
                    }
                }

                viewModel.getMovies().observe(MoviesActivity.this, movies -> {
                    moviesAdapter.setMovies(movies);
                    // The grid jumps back to the top only for a non-empty list, since an empty
                    // grid has no first item to scroll to.
                    if (movies != null && movies.size() > 0) {
                        binding.moviesRecycler.scrollToPosition(0);
                    }
                });
            }
        });
    }

    private void showKeyboard(View view) {
        // getSystemService can return null, in which case the keyboard request is skipped; flag 0
        // asks for no special show behaviour.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }




    /**
     * Opened from a category long press when no password is stored yet; saving stores the password
     * that the unlock and category password dialogs later compare against.
     */
    public void showSetPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MoviesActivity.this);
        View view1 = getLayoutInflater().inflate(R.layout.dialog_set_password, null);
        TextView title = view1.findViewById(R.id.title);
        title.setText(getResources().getString(string.set_password));
        EditText password = view1.findViewById(R.id.password);
        EditText passwordConf = view1.findViewById(R.id.password_conf);

        // Focus alone does not raise the keyboard; together with SOFT_INPUT_STATE_ALWAYS_HIDDEN on
        // the window, the keyboard opens only when a field is tapped and showKeyboard runs.
        password.setShowSoftInputOnFocus(false);
        passwordConf.setShowSoftInputOnFocus(false);
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(v);
            }
        });
        passwordConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(v);
            }
        });

        Button save = view1.findViewById(R.id.save);
        builder.setView(view1);
        AlertDialog dialog1 = builder.create();
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog1.show();
        // Focus goes to the first field after show, without raising the keyboard.
        password.requestFocus();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                String pass = password.getText().toString();
                String passConf = passwordConf.getText().toString();
                // Checks run in order, and each failure shows a toast and keeps the dialog open:
                // "abcd"/"abcd" fails the length check (4 < 5), "abcde"/"abcdf" passes length but
                // fails the match, and "abcde"/"abcde" is saved.
                if (pass.isEmpty() || passConf.isEmpty()) {
                    showToast(getString(string.password_empty));
                    return;
                }
                if (pass.length() < 5 || passConf.length() < 5) {
                    showToast(getString(string.password_short));
                    return;
                }
                if (!pass.equals(passConf)) {
                    showToast(getString(string.password_mismatch));
                    return;
                }

                showToast(getString(string.password_saved));
                viewModel.getDataManager().setPassword(pass);
                dialog1.dismiss();
            }
        });
    }

    /**
     * Reached only when a password exists and the category is unlocked, so locking asks only for
     * confirmation, not for the password.
     */
    private void showLockDialog(MovieCategory category) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MoviesActivity.this);
        View view1 = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        Button activity = view1.findViewById(R.id.view_activity);
        Button cancel = view1.findViewById(R.id.cancel);
        TextView title = view1.findViewById(R.id.title);
        TextView desc = view1.findViewById(R.id.desc);

        // The generic confirm layout is reused, with its texts swapped for the lock wording.
        activity.setText(getResources().getString(string.lock));
        desc.setText(getResources().getString(string.lock_message));
        title.setText(getResources().getString(string.lock_title));
        builder.setView(view1);
        AlertDialog dialog1 = builder.create();
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog1.show();
        activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                dialog1.dismiss();

                // Lock the category
                viewModel.updateItemSetting(SettingAction.LOCK, true, category.getCatId());
                // Update the adapter
                categoryAdapter.setLocked(category, true);
            }
        });
        // Cancel only closes the dialog; nothing is written.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                dialog1.dismiss();
            }
        });
    }

    /**
     * Removes a category's lock once the stored password is typed; on a wrong or empty entry a
     * toast shows and the lock stays.
     */
    private void showUnlockDialog(MovieCategory category) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MoviesActivity.this);
        View view1 = getLayoutInflater().inflate(R.layout.dialog_password, null);
        EditText password = view1.findViewById(R.id.password);
        password.setShowSoftInputOnFocus(false);
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(v); // Show keyboard when EditText is clicked
            }
        });

        Button unlock = view1.findViewById(R.id.unlock);
        builder.setView(view1);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = password.getText().toString();
                String pass = viewModel.getDataManager().getPassword();
                // Empty input is refused outright; otherwise the input must equal the stored
                // password exactly.
                if (pin.isEmpty() || !pin.equals(pass)) {
                    showToast(getString(string.wrong_password));
                } else {
                    // Unlock the category
                    viewModel.updateItemSetting(SettingAction.LOCK, false, category.getCatId());
                    // Update the adapter to reflect the unlocked state
                    categoryAdapter.setLocked(category, false);
                }
                // The dialog closes after either outcome, so after a wrong password the user has
                // to long-press again.
                dialog.dismiss();
            }
        });
    }

    /**
     * Gate for opening a locked category: a match selects it and loads its movies without removing
     * the lock, so the next click asks again.
     */
    final void showPasswordDialogForCategory(MovieCategory category) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MoviesActivity.this);
        View view1 = getLayoutInflater().inflate(R.layout.dialog_password, null);
        EditText password = view1.findViewById(R.id.password);
        password.setShowSoftInputOnFocus(false);
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(v);
            }
        });

        Button unlock = view1.findViewById(R.id.unlock);
        builder.setView(view1);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // As in the set-password dialog, the keyboard stays hidden until the field is tapped.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = password.getText().toString();
                String pass = viewModel.getDataManager().getPassword();
                if (pin.isEmpty() || !pin.equals(pass)) {
                    showToast(getString(string.wrong_password));
                } else {
                    // selectedCategory is set here because the click handler has already restored
                    // the previous one; an emptied search then reloads this category.
                    selectedCategory = category;
                    viewModel.loadCategoryMovies(category.getCatId(), category.getStreamCount());

                }
                dialog.dismiss();
            }
        });
    }

    /**
     * The dialogs report every outcome through this short toast.
     */
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty stored password counts as none set; the result decides whether a long press offers
     * to set one or to lock and unlock.
     */
    private boolean hasNoPassword() {
        return viewModel.getDataManager().getPassword().isEmpty();
    }


}
