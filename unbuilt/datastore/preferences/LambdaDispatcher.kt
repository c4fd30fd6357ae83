/*
 * Packs twenty-one unrelated zero-argument actions into one function object: invoke switches on
 * kind, casts arg to the type that branch needs and returns its result, and every kind outside 0
 * to 19 falls to the ValueStore branch. Kinds 0 and 2 chain: kind 0 builds the preferences file
 * from a Context, and kind 2 calls the dispatcher passed as arg, as PreferencesDelegate does with
 * a kind-0 one, and casts its result to File. A wrong arg type throws ClassCastException.
 */
package datastore.preferences

import android.content.Context
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import app.animation.AnimationContext
import app.animation.PlaybackState
import app.draw.DrawNode
import app.drawer.DrawerAction
import app.drawer.DrawerDefaults
import app.drawer.DrawerState
import app.event.PendingEvent
import app.input.InputHost
import app.input.KeyboardHost
import app.interaction.ActionNode
import app.interaction.EdgeValueKeys
import app.interaction.EdgeValues
import app.interaction.EdgeValuesNode
import app.interaction.ResolvedEdgeValues
import app.reflect.Builders
import app.reflect.TypeEntry
import app.viewmodel.SearchViewModel
import app.store.StoredValue
import app.store.ValueStore
import app.text.StyledTextNode
import app.text.TextNode
import app.ui.common.Fallbacks
import app.ui.menu.PopupNode
import app.ui.menu.PopupNodeLookup
import app.unit.ScreenDensity
import compose.node.NodeUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import serialization.DescriptorBuilderBlock
import serialization.OpenTypeSerializer
import serialization.descriptors.BuiltTypeDescriptor
import serialization.descriptors.ContextualTypeDescriptor
import serialization.descriptors.DescriptorKind
import serialization.descriptors.TypeDescriptor
import serialization.internal.DescriptorSupport

class LambdaDispatcher(
    val kind: Int,
    val arg: Any?,
) : () -> Any? {
    /**
     * The owner argument is accepted and dropped; only kind and arg are kept.
     */
    constructor(kind: Int, arg: Any?, owner: Any?) : this(kind, arg)

    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                val context = arg as Context
                // Resolves to datastore/settings.preferences_pb under the application's files
                // directory.
                val fileName = "settings".plus(".preferences_pb")
                File(context.applicationContext.filesDir, "datastore/".plus(fileName))
            }

            1 -> {
                val node = arg as PopupNode
                // A detached popup node returns Fallbacks.DEFAULT without a lookup.
                if (node.isAttached) PopupNodeLookup.resolve(node) else Fallbacks.DEFAULT
            }

            2 -> {
                val file = (arg as LambdaDispatcher).invoke() as File
                // check throws IllegalStateException unless the extension is exactly
                // preferences_pb, so kind 0's file name must keep that suffix.
                check(file.extension == "preferences_pb") {
                    "File extension for file: $file does not match required extension for Preferences" +
                        " file: preferences_pb"
                }
                file.absoluteFile
            }

            3 -> {
                (arg as SearchViewModel).query.update(null)
                Unit
            }

            4 -> {
                val host = arg as KeyboardHost
                host.view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            }

            5 -> {
                val host = arg as InputHost
                // The false argument creates the connection as a non-full editor.
                BaseInputConnection(host.view, false)
            }

            6 -> {
                val target = arg as OpenTypeSerializer
                val descriptor = Builders.buildDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    DescriptorKind.OPEN,
                    arrayOf<TypeDescriptor>(),
                    DescriptorBuilderBlock(11, target),
                )
                ContextualTypeDescriptor(descriptor, target.baseClass)
            }

            // Only the list's first entry is described; an empty list throws
            // IndexOutOfBoundsException.
            7 -> (arg as ArrayList<*>).get(0).let { it as TypeEntry }.describe()

            8 -> {
                val node = arg as TextNode
                // The cache is cleared before measurement, semantics and draw are invalidated;
                // kind 9 repeats this for StyledTextNode.
                node.cache = null
                NodeUtils.invalidateMeasurement(node)
                NodeUtils.invalidateSemantics(node)
                NodeUtils.invalidateDraw(node)
                true
            }

            9 -> {
                val node = arg as StyledTextNode
                node.cache = null
                NodeUtils.invalidateMeasurement(node)
                NodeUtils.invalidateSemantics(node)
                NodeUtils.invalidateDraw(node)
                true
            }

            10 -> AnimationContext.scaleOf((arg as CoroutineScope).coroutineContext)

            11 -> {
                val state = arg as PlaybackState
                val timeline = state.timeline
                // Without a timeline the play time resets to 0.
                state.currentPlayTime = if (timeline != null) (timeline.playTime.value as Number).toLong() else 0L
                Unit
            }

            12 -> {
                val serializer = arg as BuiltTypeDescriptor
                DescriptorSupport.computeHash(serializer, serializer.typeParameters)
            }

            13 -> {
                val delegate = arg as ActionNode
                val lambda = delegate.action
                if (lambda != null) {
                    lambda.invoke()
                }
                // Returns true whether or not an action was set.
                true
            }

            14 -> {
                val node = arg as EdgeValuesNode
                val constraints = NodeUtils.currentValueOf(node, EdgeValueKeys.LOCAL) as EdgeValues?
                node.edgeValues = constraints
                // Both fields become null when no local edge values are provided.
                node.resolvedEdgeValues = if (constraints != null) ResolvedEdgeValues(constraints.left, constraints.top, constraints.right, constraints.bottom) else null
                Unit
            }

            15 -> {
                NodeUtils.invalidateDraw(arg as DrawNode)
                Unit
            }

            16 -> {
                val drawerState = arg as DrawerState
                // requireNotNull throws IllegalArgumentException when the density has not been set
                // on the DrawerState.
                val density = drawerState.density.value as ScreenDensity?
                requireNotNull(density) {
                    "The density on DrawerState ($drawerState) was not set." + " Did you use DrawerState with the ModalNavigationDrawer or DismissibleNavigationDrawer" +
                        " composables?"
                }
                density.toPx(DrawerDefaults.POSITIONAL_THRESHOLD)
            }

            17 -> {
                (arg as DrawerAction).invoke()
                true
            }

            18 -> (arg as ScreenDensity).toPx(125f)

            // tryReceive does not suspend; an empty or closed channel gives null.
            19 -> (arg as ReceiveChannel<*>).tryReceive().getOrNull() as PendingEvent?

            else -> (arg as ValueStore).state.value as StoredValue?
        }
}
