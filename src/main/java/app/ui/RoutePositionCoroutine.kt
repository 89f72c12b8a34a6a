package app.ui

/**
 * Coroutine function to emit the current position along the route
 * to the fragment's view model
 */
suspend fun emitRoutePosition(fragment: FragmentCarBase, position: Int) {
    // Must run in a coroutine; emit may suspend until the flow accepts the value.
    fragment.congestionViewModel.positionFlow.emit(position)
}
