/*
 * Shows the saved cards in a RecyclerView filled from the card DAO, with an empty-list label, a
 * floating button for creating a card and a long-press delete dialog. reloadData loads every card,
 * hands the list to the adapter and shows or hides the empty label. Taps on the button and on rows
 * are forwarded to the HomeFragmentListener given through setListener, which must be set before
 * the user can click. A delete goes from the dialog to deleteCard, which removes the row from the
 * DAO and then calls reloadData. The host activity must be a MainActivity, because the toolbar
 * setup casts to it.
 */
package com.zennorix.card.controller.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennorix.card.BaseFragment;
import com.zennorix.card.DBUtil;
import com.zennorix.card.R;
import com.zennorix.card.controller.MainActivity;
import com.zennorix.card.controller.home.Adapter.CardListAdapter;
import com.zennorix.card.manager.AnalyticsManager;
import com.zennorix.card.model.Card;
import com.zennorix.card.utils.IntentUtil;

import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * Log tag used by reloadData.
     */
    public static String TAG = "HomeFragment";

    /**
     * Host callback for new-card and edit-card taps; it stays null until setListener is called.
     */
    private HomeFragmentListener mListener;

    private TextView emptyListLabel;

    private CardListAdapter cardListAdapter;
    /**
     * Replaced as a whole by each reloadData call, and the adapter receives the same list through
     * updateDataSet.
     */
    private List<Card> cardDataSet;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup main fragment
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home,
                container, false);
    }

    /**
     * The order matters: reloadData uses both cardListAdapter and emptyListLabel, so initViews and
     * initListView must run before it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init toolbar
        initToolbar(view);

        // init xml views
        initViews(view);

        // init list view
        initListView(view);

        // reload data
        reloadData();
    }

    private void initViews(View view) {
        emptyListLabel = (TextView) view.findViewById(R.id.empty_list_label);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tell MainActivity that we are about to create a new Card
                mListener.onClickNewCard();
            }
        });
    }

    private void initListView(View view) {

        RecyclerView cardsListView = (RecyclerView) view.findViewById(R.id.card_list_view);

        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout on updates.
        cardsListView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        cardsListView.setLayoutManager(mLayoutManager);

        // A short tap opens the card for editing through the host, and a long press asks before
        // deleting.
        cardListAdapter = new CardListAdapter(getActivity(), cardDataSet, new CardListAdapter.CardListAdapterListener() {
            @Override
            public void onItemClick(Card card) {
                // tell MainActivity to open Edit Card
                mListener.onClickOpenCardEdit(card);
            }


            @Override
            public void onItemLongClick(Card card) {
                openDeleteConfirmationDialog(card);
            }
        });
        cardsListView.setAdapter(cardListAdapter);
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.my_awesome_toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
    }

    private void updateEmptyLabel(boolean isEmptyListVisible) {
        // GONE rather than INVISIBLE, so the hidden label takes no layout space.
        emptyListLabel.setVisibility(isEmptyListVisible ? View.VISIBLE : View.GONE);
    }

    private void openDeleteConfirmationDialog(final Card card) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_message);

        // "No" only closes the dialog and leaves the card untouched.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The card is captured as final so this listener can delete it after the dialog
                // returns.
                deleteCard(card);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void deleteCard(Card card) {

        // The screen name is set on the shared tracker before send, so the delete hit is reported
        // under the list screen.
        AnalyticsManager.getInstance(getActivity()).getTracker().setScreenName(AnalyticsManager.TRACKER_SCREEN_LIST);
        AnalyticsManager.getInstance(getActivity()).getTracker().send(AnalyticsManager.EVENT_DELETED_CARD);

        // remover carta do DB
        DBUtil.getDaoSession(getActivity()).getCardDao().delete(card);


        // refresh List
        reloadData();
    }


    /**
     * Public so the host can refresh the list from outside. It needs onViewCreated to have run,
     * because it uses the adapter and the empty label.
     */
    public void reloadData() {

        Log.d(TAG, "Refreshing List");

        // refresh List etc
        cardDataSet = DBUtil.getDaoSession(getActivity()).getCardDao().loadAll();

        // notifyDataSetChanged redraws every row, since the whole list is replaced and not edited
        // in place.
        cardListAdapter.updateDataSet(cardDataSet);
        cardListAdapter.notifyDataSetChanged();

        // With zero cards in the DAO the label becomes VISIBLE; with one or more it becomes GONE.
        updateEmptyLabel(cardDataSet.size() == 0);
    }

    /*
     * Menu stuff
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_home, menu);

        // The home menu items are inflated before the superclass adds its own.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        boolean handled = false;

        // Only action_more_app is handled here; any other id falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_more_app:

                AnalyticsManager.getInstance(getActivity()).getTracker().setScreenName(AnalyticsManager.TRACKER_SCREEN_LIST);
                AnalyticsManager.getInstance(getActivity()).getTracker().send(AnalyticsManager.EVENT_MORE_APPS_CARD);

                IntentUtil.openOtherAppIntent(getActivity());

                handled = true;
                break;
        }

        // Returns true for a handled item, and otherwise whatever the superclass decides.
        return handled ? handled : super.onOptionsItemSelected(item);
    }

    public void setListener(HomeFragmentListener mListener) {
        this.mListener = mListener;
    }

    public interface HomeFragmentListener {
        void onClickNewCard();

        void onClickOpenCardEdit(Card card);
    }

}
