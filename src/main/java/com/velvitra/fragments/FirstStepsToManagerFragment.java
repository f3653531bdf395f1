/*
 * Shows first-steps-to-manager content in a RecyclerView whose adapter is filled by an
 * FSTMViewModel. On attach it reads the cached screen for the title and starts a remote fetch.
 * onCreateView builds the view model, restores its state from the saved bundle or, on a fresh
 * start, from the context, then loads the data source. updateData reloads the cached screen and
 * data source and, on a manual refresh, ends the spinner. The view model reports page changes
 * through onPageChanged, which scrolls to the top and hides the keyboard.
 */
package com.velvitra.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.velvitra.R;
import com.velvitra.adapters.FirstStepsToManagerAdapter;
import com.velvitra.screen_api.FirstStepsToManagerScreen;
import com.velvitra.utils.RemoteUtils;
import com.velvitra.views.fstm.viewmodel.FSTMViewModel;

public class FirstStepsToManagerFragment extends BaseFragment implements FSTMViewModel.PageChangedListener {
    public static final String TAG = "FirstStepsToManagerFragment";

    private FirstStepsToManagerScreen screen;

    /**
     * Created with the fragment instance, so the same adapter is handed to each new view model and
     * set on each new RecyclerView.
     */
    private FirstStepsToManagerAdapter adapter = new FirstStepsToManagerAdapter();
    private FSTMViewModel viewModel;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    public FirstStepsToManagerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        screen = FirstStepsToManagerScreen.getFromCache(context);
        // The title is set from the cached screen during attach, before any view exists.
        requireActivity().setTitle(screen.getTitle());
        RemoteUtils.getRemoteFirstStepsToManager(context, true, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_first_steps_to_manager, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.forever_gold);
        // Pull-to-refresh calls silentGetAllData rather than the first-steps fetch used on attach.
        refreshLayout.setOnRefreshListener(() -> RemoteUtils.silentGetAllData(requireContext(), true));

        // A new view model is built for each created view, holding the adapter and this fragment
        // as its page listener.
        viewModel = new FSTMViewModel(adapter, this);

        // A saved bundle takes precedence; otherwise the view model restores from the context.
        if (savedInstanceState != null) {
            viewModel.restoreInstanceState(savedInstanceState);
        }  else {
            viewModel.restoreInstanceState(requireContext());
        }

        // Loading runs after the restore step on either branch.
        viewModel.loadDataSource(requireContext());

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The null check covers a save that happens before onCreateView has built the view model.
        if (viewModel != null) {
            viewModel.saveInstanceState(outState);
        }
    }

    @Override
    public void updateData(boolean refresh, String fragmentName) {

        final FragmentActivity activity = getActivity();
        // When detached, the screen and data reload are skipped and only the spinner handling
        // below runs.
        if (activity != null) {
            screen = FirstStepsToManagerScreen.getFromCache(activity);

            requireActivity().setTitle(screen.getTitle());

            viewModel.loadDataSource(activity);

        }

        // Only a manual refresh ends the pull-to-refresh spinner, since the swipe starts a manual
        // fetch.
        if (refresh && refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    /**
     * Connectivity changes are ignored by this screen.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onPageChanged() {

        // A page change always returns the list to its first item.
        if (recyclerView != null) recyclerView.scrollToPosition(0);

        final Activity activity = getActivity();

        if (activity != null) {
            // The keyboard is hidden only when a view has focus, since hideSoftInputFromWindow
            // needs that view's window token.
            final View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
