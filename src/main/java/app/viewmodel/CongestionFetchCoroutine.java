/*
 * Coroutine body that rebuilds the congestion bar's data from the native current route and posts
 * it to CongestionBarViewModel. It posts the route delay, keeps congestion items at or beyond the
 * car position, collects camera targets tagged with their item's index, and merges the kept items
 * into at most refreshIntervalSec groups. Results go out through postValue, so observers see them
 * later on the main thread. Both create and invoke build a new instance bound to the same view
 * model.
 */
package app.viewmodel;

import com.evritro.common.CongestionCameraItem;
import com.evritro.common.CongestionItem;
import com.evritro.common.CongestionTargetItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evritro.viewmodels.CongestionBarViewModel$fetchCongestionData$1", f = "CongestionBarViewModel.kt", l = {}, m = "invokeSuspend")
public final class CongestionFetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CongestionBarViewModel viewModel;

    public CongestionFetchCoroutine(CongestionBarViewModel congestionBarViewModel, Continuation completion) {
        super(2, completion);
        this.viewModel = congestionBarViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new CongestionFetchCoroutine(this.viewModel, completion);
    }

    // Runs the body at once on a new instance and returns Unit. Because nothing suspends, all
    // posting is queued before this call returns.
    @Override
    public final Object invoke(Object value, Object completion) {
        CongestionFetchCoroutine coroutine = new CongestionFetchCoroutine(this.viewModel, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        // A missing car position counts as 0, so every item with a non-negative distance is kept.
        Integer carPosition = this.viewModel.carPosition.getValue();
        if (carPosition == null) {
            carPosition = new Integer(0);
        }
        int routePosition = carPosition;
        List<CongestionItem> congestionItems = new ArrayList<>();
        List<CongestionCameraItem> cameraItems = new ArrayList<>();
        // The delay is posted first, even when the native call then returns no items.
        this.viewModel.congestionLevel.postValue(new Integer(NativeInterface.getDelayForCurrentRoute()));
        CongestionItem[] allCongestionItems = NativeInterface.getDataForCurrentRoute();
        if (allCongestionItems != null) {
            ArrayList arrayList = new ArrayList();
            // Keeps items at or past the car. With the car at 500, items at 400, 500 and 900 leave
            // 500 and 900.
            for (CongestionItem congestion : allCongestionItems) {
                Boolean bool = congestion.distance >= routePosition;
                if (bool) {
                    arrayList.add(congestion);
                }
            }
            // index counts kept items from 0 and becomes each camera's index, linking the camera
            // to its entry in congestionItems. The negative check only fires on int overflow.
            int index = -1;
            for (Object idx : arrayList) {
                index += 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                CongestionItem congestion = (CongestionItem) idx;
                // congestionItems holds copies made by the copy constructor, not the native
                // objects.
                CongestionItem congestionItem = new CongestionItem(congestion);
                congestionItems.add(congestionItem);
                if (congestion.targets != null) {
                    CongestionTargetItem[] congestionTargetItemArr = congestion.targets;
                    for (CongestionTargetItem congestionTargetItem : congestionTargetItemArr) {
                        if (congestionTargetItem.featureClass == 11010) {
                            CongestionCameraItem cameraItem = new CongestionCameraItem(congestionTargetItem);
                            // level is set to the target's distance on the route, which
                            // UpdateCarPositionCoroutine compares with the car position.
                            cameraItem.level = congestionTargetItem.distanceOnRoute;
                            cameraItem.index = index;
                            cameraItems.add(cameraItem);
                        }
                    }
                }
            }
        }

        int refreshIntervalSec = this.viewModel.refreshIntervalSec;

        List<CongestionItem> congestionList;
        if (congestionItems.size() > 0) {
            // Merge consecutive items so that at most refreshIntervalSec groups remain
            int ratio = (int) Math.ceil((double) congestionItems.size() / (double) refreshIntervalSec);
            congestionList = new ArrayList();
            int index = 0;
            CongestionItem item = new CongestionItem();
            for (Object idx : congestionItems) {
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                CongestionItem congestion = (CongestionItem) idx;
                // Each group starts from a copy of its first item with an empty event and no
                // targets. The previous group is added when the next one starts.
                if (index % ratio == 0) {
                    if (index > 0) {
                        congestionList.add(item);
                    }
                    item = new CongestionItem(congestion);
                    item.event = new CongestionTargetItem();
                    item.targets = new CongestionTargetItem[0];
                } else {
                    // Later members add their delay and time, and raise the group's first delay
                    // type to the larger one. delayTypes must be non-empty on both items, or
                    // get(0) throws.
                    item.delay += congestion.delay;
                    item.time += congestion.time;
                    int delayType = item.delayTypes.get(0).intValue();
                    Integer nextDelayType = congestion.delayTypes.get(0);
                    if (delayType < nextDelayType) {
                        item.delayTypes.clear();
                        item.delayTypes.add(congestion.delayTypes.get(0));
                    }
                }
                // A member whose event has featureClass 11008 replaces the group's event, so the
                // last such member wins; the first member is checked too.
                if (congestion.event.featureClass == 11008) {
                    item.event = congestion.event;
                }
                // The last item closes the final group, because no later group start would add it.
                if (index == congestionItems.size() - 1) {
                    congestionList.add(item);
                }
                index += 1;
            }
        } else {
            // With no items, targetItems gets null while congestionItems and cameraItems get empty
            // lists.
            congestionList = null;
        }

        this.viewModel.targetItems.postValue(congestionList);
        this.viewModel.congestionItems.postValue(congestionItems);
        this.viewModel.cameraItems.postValue(cameraItems);
        return Unit.INSTANCE;
    }
}
