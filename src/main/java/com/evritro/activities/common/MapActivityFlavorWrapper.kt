/*
 * Empty abstract map activity base that adds nothing to ToolbarActivityWrapper.
 */
package com.evritro.activities.common

import com.evritro.common.ToolbarActivityWrapper

abstract class MapActivityFlavorWrapper : ToolbarActivityWrapper()
