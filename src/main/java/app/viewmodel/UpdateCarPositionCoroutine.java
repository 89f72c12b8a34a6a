/*
 * Coroutine body that trims the congestion bar's data as the car advances and reposts it to
 * CongestionBarViewModel. It keeps congestion and camera entries whose position lies beyond the
 * car position minus updateIntervalMs. It starts from the current LiveData values, and getValue
 * does not see values still pending from postValue. While items remain, it re-reads the route
 * delay from the native side on every 21st run, counted by the view model's retryCount.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.evritro.common.CongestionCameraItem;
import com.evritro.common.CongestionItem;
import com.evritro.common.CongestionTargetItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evritro.viewmodels.CongestionBarViewModel$updateCarPosition$1", f = "CongestionBarViewModel.kt", l = {}, m = "invokeSuspend")
public final class UpdateCarPositionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CongestionBarViewModel viewModel;
    public final int carPositionOnRoute;

    public UpdateCarPositionCoroutine(CongestionBarViewModel congestionBarViewModel, int i2, Continuation dVar) {
        super(2, dVar);
        this.viewModel = congestionBarViewModel;
        this.carPositionOnRoute = i2;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> dVar) {
        return (Continuation<Unit>) (Continuation) new UpdateCarPositionCoroutine(this.viewModel, this.carPositionOnRoute, dVar);
    }

    // Runs the body at once on a new instance. Nothing suspends, so the trimming is done when this
    // returns.
    @Override
    public final Object invoke(Object value, Object dVar) {
        UpdateCarPositionCoroutine coroutine = new UpdateCarPositionCoroutine(this.viewModel, this.carPositionOnRoute, (Continuation) dVar);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        List<CongestionItem> congestionbarItems = this.viewModel.congestionItems.getValue();
        List<CongestionItem> updatedCongestionBarItems = null;
        if (congestionbarItems != null) {
            Iterable items = congestionbarItems;
            Collection filtered = new ArrayList();
            for (Object element : items) {
                // The comparison is strict. With the car at 1000 and updateIntervalMs 200,
                // distance 900 is kept and 800 is dropped.
                Boolean valueOf = ((CongestionItem) element).distance > this.carPositionOnRoute - this.viewModel.updateIntervalMs;
                if (valueOf.booleanValue()) {
                    filtered.add(element);
                }
            }
            updatedCongestionBarItems = (List) filtered;
        }

        CongestionItem firstItem = null;
        if (updatedCongestionBarItems != null) {
            // The first remaining item's event is cleared on the shared object itself, so the
            // change also shows through the previous list.
            firstItem = (CongestionItem) CollectionsKt.getOrNull(updatedCongestionBarItems, 0);
            if (firstItem != null) {
                firstItem.event = new CongestionTargetItem();
            }
        }

        MutableLiveData cameraItemLive = this.viewModel.cameraItems;

        List<CongestionCameraItem> existingCameraItems = (List) cameraItemLive.getValue();
        List<CongestionCameraItem> updatedCameraItems = null;
        // A null camera list stays null and is posted as null.
        if (existingCameraItems != null) {
            updatedCameraItems = new ArrayList<>();
            for (CongestionCameraItem element : existingCameraItems) {
                // Cameras are tested by level, the route distance CongestionFetchCoroutine gave
                // them, against the same threshold.
                Boolean valueOf = element.level > this.carPositionOnRoute - this.viewModel.updateIntervalMs;
                if (valueOf.booleanValue()) {
                    updatedCameraItems.add(element);
                }
            }
        }
        cameraItemLive.postValue(updatedCameraItems);

        this.viewModel.congestionItems.postValue(updatedCongestionBarItems);

        // Periodically refresh the route delay while congestion items remain
        if (updatedCongestionBarItems != null && !updatedCongestionBarItems.isEmpty() &&
                this.viewModel.retryCount > 20) {
            this.viewModel.retryCount = 0;
            this.viewModel.congestionLevel.postValue(new Integer(NativeInterface.getDelayForCurrentRoute()));
        }

        // Counts every run, including runs with no items, so the first run with items after a long
        // gap refreshes at once.
        this.viewModel.retryCount++;
        return Unit.INSTANCE;
    }
}
