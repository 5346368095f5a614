package com.daldato.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.daldato.activities.BaseActivity;
import com.daldato.controller.Controller;
import com.squareup.otto.Bus;

/**
 * Base of every screen fragment. It shares its host BaseActivity's Otto Bus and Controller, so
 * server results, the location result and the events of sibling fragments reach the @Subscribe
 * methods of its subclasses. It is registered on that bus from onCreate to onDestroy.
 */
public class BaseFragment extends Fragment {

    /**
     * The host activity's bus, shared with the host and with the other fragments it holds.
     */
    public Bus bus;

    /**
     * The host activity's controller, which posts its results on the same bus. It is null before
     * onCreate (and, for a fragment restored with its host, until its view is made), so callers
     * that may run earlier check it first.
     */
    public Controller controller;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity host = (BaseActivity) getActivity();
        bus = host.bus;
        controller = host.controller;
        // Registered before any onCreateView, so an event posted while a subclass builds its view
        // (e.g. a location result after callLocationSettings) is not missed. Paired with
        // onDestroy, which runs once per onCreate: Otto throws on a second register or on
        // unregistering an object it does not hold.
        bus.register(this);
    }

    /**
     * Called just before onCreateView. A fragment restored with its host is created inside the
     * host's super.onCreate, before the host's setContentView builds its controller; its view is
     * made only once the host's onCreate has ended, so the controller is taken again here.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        if (controller == null) {
            controller = ((BaseActivity) getActivity()).controller;
        }
        return super.onGetLayoutInflater(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    /**
     * Runs the action at once when called on the main thread, otherwise posts it there. Unlike
     * Activity.runOnUiThread it does not need the host, so the action also runs once the fragment
     * is detached; actions that need the host check getActivity() themselves.
     */
    public void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /**
     * Called by a host that hands its back key to the fragment it shows. By default the back key
     * closes the host screen; fragments that first close something of their own override this.
     */
    public void onBackButtonPressed() {
        getActivity().finish();
    }
}
