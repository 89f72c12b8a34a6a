package app.ui

/**
 * Coroutine function to emit the current position along the route
 * to the fragment's view model
 */
suspend fun emitRoutePosition(fragment: FragmentCarBase, position: Int) {
    // Must run in a coroutine; the conflated channel keeps only the latest position.
    fragment.congestionViewModel.carPositionUpdates.send(position)
}

/**
 * The coroutine Map launches for a route position change: emits the position to the fragment.
 * completion is unused; callers pass null.
 */
class RoutePositionCoroutine(
    private val fragment: FragmentCarBase,
    private val position: Int,
    completion: kotlin.coroutines.Continuation<Unit>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = emitRoutePosition(fragment, position)
}
