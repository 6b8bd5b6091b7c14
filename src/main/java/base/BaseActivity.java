package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Inflates the screen's layout into its binding and hands the view model to it.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ViewDataBinding viewDataBinding;

    public abstract int getLayoutId();

    public abstract BaseViewModel getViewModel();

    /**
     * id of the view model variable in the layout binding; 0 binds nothing.
     */
    public int getBindingVariable() {
        return 0;
    }

    /**
     * 1 shows the action bar, 0 hides it.
     */
    public int getToolbarMode() {
        return 0;
    }

    public ViewDataBinding getViewDataBinding() {
        return viewDataBinding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app injects the view model factory during super.onCreate.
        super.onCreate(savedInstanceState);
        if (getToolbarMode() == 0) {
            getSupportActionBar().hide();
        }
        BaseViewModel viewModel = getViewModel();
        viewDataBinding = DataBindingUtil.setContentView(this, getLayoutId());
        viewDataBinding.setVariable(getBindingVariable(), viewModel);
    }
}
