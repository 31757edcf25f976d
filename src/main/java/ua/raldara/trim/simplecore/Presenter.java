/*
 * Base presenter that holds one view at a time and, at unbind, cancels the Volley requests and Rx
 * subscriptions collected while that view was attached. bindView and unbindView must alternate
 * with the same view instance. The request list is created on bind and read on unbind, so
 * unbindView expects a prior bindView.
 */
package ua.raldara.trim.simplecore;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import ua.raldara.trim.network.volley.VolleyProvider;

/**
 * Базовый класс в паттерна.
 */
public class Presenter<V> {

    /**
     * Requests added here by subclasses are cancelled in unbindView; each bindView replaces the
     * list with an empty one.
     */
    protected List<Request> listRequests;
    /**
     * Объект вью будем хранить здесь.
     */
    @Nullable
    private volatile V view;


    /**
     * Эта фигня нужна, чтобы иметь возможность безопасно отписаться от rxsubscriptions в момент unbindView().
     */
    @NonNull
    protected final CompositeDisposable subscriptionsToUnbind = new CompositeDisposable();

    /**
     * Throws IllegalStateException if a view is still bound, so each bind must follow the matching
     * unbind.
     */
    @CallSuper
    public void bindView(@NonNull final V view) {
        final V previousView = this.view;

        listRequests = new ArrayList<>();
        if (previousView != null) {
            throw new IllegalStateException("Previous view is not unbounded! previousView = " + previousView);
        }

        this.view = view;
    }

    /**
     * Returns null after unbindView, so callers running in async callbacks must check it before
     * use.
     */
    @Nullable
    protected V view() {
        return view;
    }

    /**
     * Collected disposables are disposed together at unbindView or cancelSubscribe.
     */
    protected final void unsubscribeOnUnbindView(
            @NonNull final Disposable disposable,
            @NonNull final Disposable... disposables) {
        subscriptionsToUnbind.add(disposable);
        for (final Disposable disposableInner : disposables) {
            subscriptionsToUnbind.add(disposableInner);
        }
    }

    /**
     * Disposes all collected subscriptions while keeping the view bound; the composite stays
     * usable for later additions.
     */
    public void cancelSubscribe(){
        subscriptionsToUnbind.clear();
    }

    @CallSuper
    public void unbindView(@NonNull final V view) {

        //Отменяем активные запросы
        final RequestQueue requestQueue = VolleyProvider.getInstance().getRequestQueue();
        // Besides each tracked request, every queued request that shares its tag is cancelled as
        // well.
        for (Request request: listRequests){
            request.cancel();

            final Object tag = request.getTag();
            if (tag != null) {
                requestQueue.cancelAll(tag);
            }

        }
        final V previousView = this.view;
        // Compared by reference: only the exact instance passed to bindView may be unbound.
        if (previousView != view) {
            throw new IllegalStateException("Unexpected view! previousView = " + previousView + ", view to unbind = " + view);
        }

        this.view = null;

        subscriptionsToUnbind.clear();
    }
}
