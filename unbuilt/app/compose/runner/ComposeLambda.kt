/*
 * Provides a single two-argument function object whose integer `kind` picks one of many bodies,
 * with the captured `first` and `second` values as each body's state and `invoke`'s two arguments
 * as its inputs. Most kinds are composable bodies that take a `Composer` and a changed-flags
 * `Int`, and either skip or forward to a renderer or screen function. Three kinds do more work:
 * kind 0 handles a slot value being removed, kind 2 runs a full pager measure pass with carousel
 * keylines, and kind 13 builds a text context menu with classification actions. The private
 * helpers serve `invoke` and read `first` and `second` in the same way the inline branches do.
 */
package app.compose.runner

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Trace
import android.text.TextUtils
import android.view.textclassifier.TextClassification
import app.compose.animation.IndexedLambda
import app.compose.carousel.CarouselStrategy
import androidx.compose.material3.carousel.KeylineList
import app.compose.collection.IntObjectCache
import app.compose.foundation.FoundationSupport
import androidx.compose.foundation.gestures.Orientation
import app.compose.gestures.ScrollReceiver
import app.compose.items.ItemContent
import app.compose.items.ItemRenderer
import app.compose.keylines.KeylineShifts
import app.compose.layout.PaddingSupport
import app.compose.layout.PlacementLambda
import app.compose.layout.SpacedArrangement
import app.core.SwitchLambda
import app.compose.lazy.BeyondBoundsInterval
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory.CachedItemContent
import app.compose.lazy.ItemContentFactory
import app.compose.lazy.ItemScope
import app.compose.lazy.LazyLayoutSupport
import app.compose.lazy.LazyMeasureScope
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList.PinnedItem
import app.compose.material.IconButtons
import app.compose.material.PaneRenderer
import app.compose.material.SlotContent
import app.compose.material.SlotRenderer
import app.compose.measure.SubcomposeScope
import androidx.compose.foundation.pager.MeasuredPage
import app.compose.pager.PagerItemProvider
import app.compose.pager.PagerMeasurePolicy
import androidx.compose.foundation.pager.PagerMeasureResult
import app.compose.pager.PagerScrollScope
import app.compose.paging.PagerMeasure
import app.compose.panes.PaneState
import app.compose.runner.internal.ContentLambda
import app.compose.runner.internal.RememberEventDispatcher
import app.compose.snapshots.Snapshots
import androidx.compose.ui.Modifier
import app.compose.unit.ConstraintsSupport
import androidx.compose.ui.unit.LayoutDirection
import app.compose.unit.SizeConstraints
import app.compose.util.InlineChecks
import app.core.TaskScope
import app.server.ServerControlScreen
import app.server.ServerControlViewModel
import app.settings.SettingsSection
import app.text.ClassificationResult
import app.text.TextFieldSelection
import app.text.handles.TextMenuLambda
import app.text.menu.MenuBuilder
import app.text.menu.builtin.TextMenuItems
import app.text.menu.data.ContextMenuDataSource
import app.text.menu.items.ClassificationMenuItem
import app.text.menu.items.ContextMenuSession
import app.text.menu.items.MenuData
import app.text.menu.ui.ContextMenuUi
import app.text.menu.ui.IconRenderer
import app.text.style.SelectionRange
import app.text.style.StyledText
import app.text.style.TextRanges
import app.ui.MainScreens
import app.ui.options.OptionList
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Each instance is built with a fixed `kind` and two captured values, and `invoke` casts `first`
 * and `second` to the types that kind expects. A mismatched pair fails with a ClassCastException
 * when invoked, not when constructed.
 */
class ComposeLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * The `flags` argument is dropped, so this builds the same object as the primary constructor
     * with the same `kind`, `first` and `second`.
     */
    constructor(flags: Int, kind: Int, first: Any?, second: Any?) : this(kind, first, second)

    /**
     * Body for kind 11. It draws an icon button whose click handler is a `ComposeAction(23, scope,
     * viewModel)`, built once and kept in the composer's remembered slot until either captured
     * object changes.
     */
    private fun serverControlButton(composerArg: Any?, changedArg: Any?): Any? {
        val scope = first as TaskScope
        val viewModel = second as ServerControlViewModel
        val composer = composerArg as Composer
        val changed = changedArg as Int
        // The low bit of `changed` and whether its two low bits differ from 2 decide if this pass
        // must run. For example, `changed` = 6 gives `6 and 3` = 2, so the second argument is
        // false. When the call returns false, the else branch reuses the previous output.
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
            // `or` does not short-circuit, so both `changedInstance` calls run on every pass even
            // when the first already reports a change.
            val invalid = composer.changedInstance(scope) or composer.changedInstance(viewModel)
            var onClick = composer.rememberedValue()
            // `ComposerDefaults.Empty` marks a slot with nothing remembered yet, so the handler is
            // created on the first pass and again only when an input instance changes.
            if (invalid || onClick === ComposerDefaults.Empty) {
                onClick = ComposeAction(23, scope, viewModel)
                composer.updateRememberedValue(onClick)
            }
            // The remembered handler is passed as the click action, and the icon comes from
            // `ServerControlScreen.iconContent`. The trailing integers are passed through
            // unchanged.
            IconButtons.iconButton(
                onClick as Function0<*>, null, false, null, null,
                ServerControlScreen.iconContent, composer, 1572864, 62
            )
        } else {
            // Nothing is recomposed, and the composer moves past this group so its earlier content
            // stays in place.
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Body for kind 13, with a `MenuBuilder` and a `Context` as arguments. It maps the selection
     * into transformed-text offsets, then fills the builder. When a matching cached text
     * classification exists, the first action goes before the default items and the other actions
     * after them. The text items keyed on the mapped range are added last whenever text and range
     * exist.
     */
    private fun buildTextContextMenu(builderArg: Any?, contextArg: Any?): Any? {
        val selection = first as TextFieldSelection
        val scope = second as TaskScope
        val builder = builderArg as MenuBuilder
        val context = contextArg as Context
        // Editability and text are read once here, so every later step works from the same
        // snapshot of the selection.
        val editable = selection.isEditable()
        val styledText = selection.getText()
        var classification: TextClassification? = null
        val text: String? = styledText?.text
        val range = selection.selectionRange
        val mappedRange: SelectionRange?
        if (range != null) {
            // The range packs the start in the high 32 bits and the end in the low 32 bits. For
            // example, `(3 shl 32) or 7` gives start 3 and end 7.
            val packed = range.packed
            val mapping = selection.offsetMapping
            // Both ends are converted from original offsets to transformed offsets and repacked in
            // the same high/low layout, so later checks compare against text as displayed.
            val mapped = TextRanges.pack(
                mapping.originalToTransformed((packed shr 32).toInt()),
                mapping.originalToTransformed((packed and 0xffffffffL).toInt())
            )
            mappedRange = SelectionRange(mapped)
        } else {
            mappedRange = null
        }
        val cache = selection.classificationCache
        // The default-items builder is invoked exactly once on every path below, either alone or
        // between the classification entries.
        val defaultItems = TextMenuLambda(selection, scope, context, 15)
        // The classification path needs API level 28 or above plus text, a mapped range and a
        // cache. If any is missing, only the default items and, where possible, the text items are
        // added.
        if (Build.VERSION.SDK_INT >= 28 && text != null && mappedRange != null && cache != null) {
            val packedRange = mappedRange.packed
            val source = cache.source
            val lock = cache.lock
            // Reuse the last classification only if it was made for the same text and range.
            if (lock.tryLock()) {
                // The last stored result may be null, and it is accepted only when both its range
                // and its text equal the current ones.
                val result = cache.lastResult.value as ClassificationResult?
                classification = if (result != null && SelectionRange.sameRange(packedRange, result.range) && text == result.text)
                    result.classification else null
                lock.unlock(null)
            }
            // With no usable classification, only the default items go in before the text items.
            if (classification == null) {
                defaultItems.invoke(builder)
            } else {
                // A non-empty action list puts action 0 first. With no actions, an entry marked -1
                // is added only if the classification has an icon or non-empty label and also an
                // intent or click listener. Otherwise no classification entry precedes the
                // defaults.
                val empty = classification.actions.isEmpty()
                if (!empty) {
                    builder.items.add(ClassificationMenuItem(source, classification, 0))
                } else if ((classification.icon != null || !TextUtils.isEmpty(classification.label))
                    && (classification.intent != null || classification.onClickListener != null)
                ) {
                    builder.items.add(ClassificationMenuItem(source, classification, -1))
                }
                // The default items come after the primary classification entry and before the
                // remaining actions.
                defaultItems.invoke(builder)
                val actions = classification.actions
                val size = actions.size
                // Index 0 is skipped because it was already added above. With 3 actions, action 0
                // comes before the defaults, and actions 1 and 2 follow them.
                for (index in 0 until size) {
                    if (index > 0) {
                        builder.items.add(ClassificationMenuItem(source, classification, index))
                    }
                }
            }
            // Text items use the mapped (transformed) range, not the raw selection range.
            TextMenuItems.addTextItems(builder, context, editable, text, mappedRange.packed)
        } else {
            defaultItems.invoke(builder)
            // Text items need both text and a range, so a missing selection yields only the
            // default items.
            if (text != null && mappedRange != null) {
                TextMenuItems.addTextItems(builder, context, editable, text, mappedRange.packed)
            }
        }
        return Unit
    }

    /**
     * Body for kind 14. The incoming flags are cast, which still rejects a non-`Int`, and then
     * discarded. The section is rendered with flags computed by
     * `RuntimeSupport.updateChangedFlags`.
     */
    private fun settingsSection(composerArg: Any?, changedArg: Any?): Any? {
        val title = first as String
        val content = second as ContentLambda
        val composer = composerArg as Composer
        changedArg as Int
        SettingsSection.render(title, content, composer, RuntimeSupport.updateChangedFlags(49))
        return Unit
    }

    /**
     * Body for kind 15. It forwards the modifier and draw callback to `FoundationSupport.canvas`
     * with recomputed flags, ignoring the incoming ones.
     */
    private fun drawCanvas(composerArg: Any?, changedArg: Any?): Any? {
        val modifier = first as Modifier
        val onDraw = second as Function1<*, *>
        val composer = composerArg as Composer
        changedArg as Int
        FoundationSupport.canvas(modifier, onDraw, composer, RuntimeSupport.updateChangedFlags(1))
        return Unit
    }

    /**
     * Body for kind 16. It renders the captured item through its captured renderer with recomputed
     * flags.
     */
    private fun renderItem(composerArg: Any?, changedArg: Any?): Any? {
        val renderer = first as ItemRenderer
        val item = second as ItemContent
        val composer = composerArg as Composer
        changedArg as Int
        renderer.render(item, composer, RuntimeSupport.updateChangedFlags(1))
        return Unit
    }

    /**
     * Body for kind 17. It renders the captured pane state through its captured renderer with
     * recomputed flags.
     */
    private fun renderPane(composerArg: Any?, changedArg: Any?): Any? {
        val renderer = first as PaneRenderer
        val pane = second as PaneState
        val composer = composerArg as Composer
        changedArg as Int
        renderer.render(pane, composer, RuntimeSupport.updateChangedFlags(1))
        return Unit
    }

    /**
     * Dispatches on `kind`. What `p1` and `p2` mean depends on the branch: a slot index and value,
     * a composer and flags, a measure scope and constraints, or two floats. Any kind above 17
     * falls to the slot renderer at the end.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        when (this.kind) {
            0 -> {
                // Kind 0 handles one removed slot value, with `p1` as its index and `p2` as the
                // value. Lifecycle callbacks are queued for deactivation, reusable observers are
                // left alone, and holders and recompose scopes are recorded as removed before
                // being forgotten or released. Any other value is ignored.
                val dispatcher = first as RememberEventDispatcher
                val writer = second as SlotWriter
                val index = p1 as Int
                // This check comes first, so a value that is also of a later type is only queued
                // and never forgotten or released here.
                if (p2 is NodeLifecycleCallback) {
                    dispatcher.pendingDeactivations.add(p2)
                } else if (p2 !is ReusableRememberObserver) {
                    if (p2 is RememberObserverHolder) {
                        // The removal is recorded against the writer and index before the holder
                        // is forgotten, so the record is made while the holder is still known to
                        // the dispatcher.
                        RuntimeSupport.recordSlotRemoval(writer, index, p2)
                        dispatcher.forget(p2)
                    } else if (p2 is RecomposeScope) {
                        RuntimeSupport.recordSlotRemoval(writer, index, p2)
                        p2.release()
                    }
                }
                return Unit
            }
            // Kind 1 composes one cached lazy item. It finds the item's current index by key,
            // composes it if the key still exists, and ties a disposal effect to the key.
            1 -> {
                val factory = first as ItemContentFactory
                val cached = second as CachedItemContent
                val key = cached.key
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val itemProvider = factory.itemProvider.invoke() as PagerItemProvider
                    // The last known index is trusted only if it is still in range and still holds
                    // the same key. For example, `lastKnownIndex` 5 with 4 items forces a lookup
                    // by key.
                    var index = cached.lastKnownIndex
                    if (index >= itemProvider.getItemCount() || itemProvider.getKey(index) != key) {
                        index = itemProvider.getIndex(key)
                        // -1 means the key is no longer present. The stored index is then left as
                        // it was, and no content is composed.
                        if (index != -1) {
                            cached.lastKnownIndex = index
                        }
                    }
                    if (index != -1) {
                        // The two branches use distinct replace-group keys, so the composed item
                        // and the empty state never share slot contents.
                        composer.startReplaceGroup(-1664741271)
                        LazyLayoutSupport.skippableItem(itemProvider, factory.saveableStateHolder, index, key, composer, 0)
                    } else {
                        composer.startReplaceGroup(-1668376610)
                    }
                    // This closes whichever replace group was opened above.
                    composer.endGroup(false)
                    val changedContent = composer.changedInstance(cached)
                    var onDispose = composer.rememberedValue()
                    // The disposal callback `SwitchLambda(5, cached)` is remembered per cached
                    // instance and rebuilt only when that instance changes.
                    if (changedContent || onDispose === ComposerDefaults.Empty) {
                        onDispose = SwitchLambda(5, cached)
                        composer.updateRememberedValue(onDispose)
                    }
                    // The effect is keyed on the item key, so its disposal runs when the key
                    // changes or the item leaves composition.
                    RuntimeSupport.disposableEffect(key, onDispose as Function1<*, *>, composer)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // Kind 2 measures a pager whose pages follow a carousel keyline strategy. It works out
            // padding and page size, reads the scroll position without subscribing, collects
            // pinned and beyond-bounds pages, and measures the pages that fill the viewport plus
            // extra ones on each side. It then positions them, builds a `PagerMeasureResult`,
            // applies it to the state and composes items inside the cache window.
            2 -> {
                val itemContentFactory = first as ItemContentFactory
                val policy = second as PagerMeasurePolicy
                val measureScope = p1 as SubcomposeScope
                val constraintsValue = p2 as SizeConstraints
                val lazyScope = LazyMeasureScope(itemContentFactory, measureScope)
                val constraints = constraintsValue.value
                val snapPosition = policy.snapPosition
                val contentPadding = policy.contentPadding
                val state = policy.state
                // The value is read and discarded; reading it during measurement is what ties this
                // pass to that state.
                state.measurementScopeInvalidator.value
                val orientation = policy.orientation
                val vertical = Orientation.Vertical
                val isVertical = orientation == vertical
                FoundationSupport.checkScrollableContainerConstraints(
                    constraints, if (isVertical) vertical else Orientation.Horizontal
                )
                // The vertical case uses absolute left and right padding, while the horizontal
                // case uses start and end, which follow layout direction. In RTL, the horizontal
                // start padding is the right padding.
                val startPadding = if (isVertical) {
                    measureScope.roundToPx(contentPadding.calculateLeftPadding(measureScope.getLayoutDirection()))
                } else {
                    measureScope.roundToPx(PaddingSupport.calculateStartPadding(contentPadding, measureScope.getLayoutDirection()))
                }
                val endPadding = if (isVertical) {
                    measureScope.roundToPx(contentPadding.calculateRightPadding(measureScope.getLayoutDirection()))
                } else {
                    measureScope.roundToPx(PaddingSupport.calculateEndPadding(contentPadding, measureScope.getLayoutDirection()))
                }
                val topPadding = measureScope.roundToPx(contentPadding.top)
                val totalVerticalPadding = measureScope.roundToPx(contentPadding.bottom) + topPadding
                val totalHorizontalPadding = startPadding + endPadding
                val totalMainAxisPadding = if (isVertical) totalVerticalPadding else totalHorizontalPadding
                val beforeContentPadding = if (isVertical) topPadding else startPadding
                // Whatever main-axis padding is not before the content is after it. For example,
                // vertical top 8 and bottom 16 give a total of 24, before 8 and after 16.
                val afterContentPadding = totalMainAxisPadding - beforeContentPadding
                // Content constraints are the incoming constraints shrunk by all padding on both
                // axes.
                val contentConstraints = ConstraintsSupport.offset(-totalHorizontalPadding, -totalVerticalPadding, constraints)
                state.measureScope = lazyScope
                val spaceBetweenPages = measureScope.roundToPx(policy.pageSpacing)
                // The main-axis space for pages excludes padding, and it can be negative when
                // padding exceeds the maximum size.
                val mainAxisAvailableSize = if (isVertical) {
                    SizeConstraints.maxHeight(constraints) - totalVerticalPadding
                } else {
                    SizeConstraints.maxWidth(constraints) - totalHorizontalPadding
                }
                // This packs the start padding in the high 32 bits and the top padding in the low
                // 32 bits. For example, start 8 and top 4 give `(8 shl 32) or 4`.
                val visualPageOffset = (startPadding.toLong() shl 32) or (topPadding.toLong() and 0xffffffffL)

                // Keyline strategy for the available space: the default list plus the steps
                // used when scrolling towards the start and the end.
                val strategyProvider = policy.strategyProvider
                val strategyState = strategyProvider.strategyState
                val keylineFactory = strategyProvider.keylineListFactory
                val availableSpace = mainAxisAvailableSize.toFloat()
                val itemSpacing = spaceBetweenPages.toFloat()
                // The factory builds the resting keyline list for this size and spacing. Each step
                // list below starts from it.
                val defaultKeylines = keylineFactory.invoke(availableSpace, itemSpacing) as KeylineList
                val beforePadding = strategyProvider.beforeContentPadding
                val afterPadding = strategyProvider.afterContentPadding
                val firstFocalIndex = defaultKeylines.firstFocalIndex
                val startSteps: List<KeylineList>
                // With no keylines there is nothing to shift, so the start steps are empty.
                if ((defaultKeylines.keylines as List<*>).isEmpty()) {
                    startSteps = emptyList()
                } else {
                    val steps = ArrayList<KeylineList>()
                    startSteps = steps
                    steps.add(defaultKeylines)
                    // If the first focal keyline lies fully inside the start edge and is the one
                    // at `firstFocalIndex`, no shifting steps are needed. Offset 50 with size 100
                    // gives 50 - 50 = 0, which passes.
                    if (defaultKeylines.firstFocal.offset - defaultKeylines.firstFocal.size / 2 >= 0.0f
                        && defaultKeylines.firstFocal == defaultKeylines[firstFocalIndex]
                    ) {
                        // Non-zero start padding adds one step that moves the first focal keyline
                        // by that padding.
                        if (beforePadding != 0.0f) {
                            steps.add(
                                KeylineShifts.moveKeylineAndShift(
                                    defaultKeylines, availableSpace, itemSpacing, beforePadding,
                                    defaultKeylines.firstFocal, defaultKeylines.firstNonAnchorIndex
                                )
                            )
                        }
                    } else {
                        // One step is made per keyline between the first focal and the first
                        // non-anchor. A count of zero or less with a cut-off first focal produces
                        // a single shift instead.
                        val stepCount = defaultKeylines.firstNonAnchorIndex - firstFocalIndex
                        if (stepCount <= 0 && defaultKeylines.firstFocal.cutoff > 0.0f) {
                            steps.add(KeylineShifts.shiftKeylines(defaultKeylines, 0, 0, availableSpace, itemSpacing))
                        } else {
                            for (step in 0 until stepCount) {
                                val previous = steps.last()
                                val originalIndex = firstFocalIndex + step
                                // The destination defaults to the last index when the original
                                // keyline is at 0. Otherwise it is one before the first keyline in
                                // the previous step's tail whose size matches the original's left
                                // neighbour, or one before the last index if none matches.
                                var dstIndex = defaultKeylines.lastIndex
                                if (originalIndex > 0) {
                                    val neighborSize = defaultKeylines[originalIndex - 1].size
                                    val found = (previous.lastNonAnchorIndex..previous.lastIndex)
                                        .firstOrNull { previous[it].size == neighborSize }
                                    dstIndex = (found ?: previous.lastIndex) - 1
                                }
                                // Each step shifts the previous step, not the default list, so the
                                // steps form a chain from the resting layout.
                                steps.add(KeylineShifts.shiftKeylines(previous, firstFocalIndex, dstIndex, availableSpace, itemSpacing))
                            }
                            if (beforePadding != 0.0f) {
                                // The start padding is applied by replacing the final step, not by
                                // adding one more.
                                steps[steps.lastIndex] = KeylineShifts.moveKeylineAndShift(
                                    steps.last(), availableSpace, itemSpacing, beforePadding,
                                    steps.last().firstFocal, steps.last().firstNonAnchorIndex
                                )
                            }
                        }
                    }
                }
                val lastFocalIndex = defaultKeylines.lastFocalIndex
                val endSteps: List<KeylineList>
                // End steps mirror the start steps, moving toward the end edge. An empty default
                // list gives none.
                if ((defaultKeylines.keylines as List<*>).isEmpty()) {
                    endSteps = emptyList()
                } else {
                    val steps = ArrayList<KeylineList>()
                    steps.add(defaultKeylines)
                    val lastFocalOffset = defaultKeylines.lastFocal.offset
                    // If the last focal keyline ends within the available space and is the one at
                    // `lastFocalIndex`, only padding can add a step. With space 400, offset 350
                    // and size 100, the end is 400, which passes.
                    if (defaultKeylines.lastFocal.size / 2 + lastFocalOffset <= availableSpace
                        && defaultKeylines.lastFocal == defaultKeylines[lastFocalIndex]
                    ) {
                        if (afterPadding == 0.0f) {
                            endSteps = steps
                        } else {
                            // The after padding is negated, so the keyline moves back from the end
                            // edge.
                            steps.add(
                                KeylineShifts.moveKeylineAndShift(
                                    defaultKeylines, availableSpace, itemSpacing, -afterPadding,
                                    defaultKeylines.lastFocal, defaultKeylines.lastNonAnchorIndex
                                )
                            )
                            endSteps = steps
                        }
                    } else {
                        // One step is made per keyline between the last non-anchor and the last
                        // focal.
                        val stepCount = lastFocalIndex - defaultKeylines.lastNonAnchorIndex
                        // This is the start branch's condition inverted. It loops when there are
                        // steps or no cut-off, and otherwise makes the single shift below.
                        if (stepCount > 0 || !(defaultKeylines.lastFocal.cutoff > 0.0f)) {
                            for (step in 0 until stepCount) {
                                val previous = steps.last()
                                val originalIndex = lastFocalIndex - step
                                val dstIndex: Int
                                // The destination is one past the first keyline, searching down
                                // from before the previous step's first non-anchor, whose size
                                // matches the original's right neighbour. If none matches it is 1,
                                // and if the original is the last keyline it is 0.
                                if (originalIndex < defaultKeylines.lastIndex) {
                                    val neighborSize = defaultKeylines[originalIndex + 1].size
                                    val found = (previous.firstNonAnchorIndex - 1 downTo 0)
                                        .firstOrNull { previous[it].size == neighborSize }
                                    dstIndex = (found ?: 0) + 1
                                } else {
                                    dstIndex = 0
                                }
                                steps.add(KeylineShifts.shiftKeylines(previous, lastFocalIndex, dstIndex, availableSpace, itemSpacing))
                            }
                            if (afterPadding == 0.0f) {
                                endSteps = steps
                            } else {
                                // As at the start, the padding replaces the final step rather than
                                // adding another.
                                steps[steps.lastIndex] = KeylineShifts.moveKeylineAndShift(
                                    steps.last(), availableSpace, itemSpacing, -afterPadding,
                                    steps.last().lastFocal, steps.last().lastNonAnchorIndex
                                )
                                endSteps = steps
                            }
                        } else {
                            steps.add(KeylineShifts.shiftKeylines(defaultKeylines, 0, 0, availableSpace, itemSpacing))
                            endSteps = steps
                        }
                    }
                }
                // A new strategy is stored on every measure pass, so it always reflects the
                // current size, spacing and padding.
                strategyState.value = CarouselStrategy(
                    defaultKeylines, startSteps, endSteps, availableSpace, itemSpacing, beforePadding, afterPadding
                )
                // A valid strategy fixes the page size on the main axis. Otherwise pages take the
                // whole available main-axis size, and a negative result is raised to 0.
                var pageAvailableSize = if ((strategyState.value as CarouselStrategy).isValid) {
                    (strategyState.value as CarouselStrategy).itemMainAxisSize.roundToInt()
                } else {
                    mainAxisAvailableSize
                }
                if (pageAvailableSize < 0) {
                    pageAvailableSize = 0
                }
                // Premeasure constraints keep the content's cross-axis maximum and use the page
                // size on the main axis.
                state.premeasureConstraints = ConstraintsSupport.create(
                    if (orientation == vertical) SizeConstraints.maxWidth(contentConstraints) else pageAvailableSize,
                    if (orientation != vertical) SizeConstraints.maxHeight(contentConstraints) else pageAvailableSize,
                    5
                )
                val itemProvider = policy.itemProviderLambda.invoke() as PagerItemProvider

                // Read the scroll position without registering reads in the current snapshot.
                val snapshot = Snapshots.currentSnapshotOrNull()
                // The current read observer is saved here so the `finally` block can restore it
                // even if reading the position throws.
                val readObserver = snapshot?.readObserver
                val nonObservable = Snapshots.makeCurrentNonObservable(snapshot)
                var currentPageOffset: Int
                val pageSizeWithSpacing: Int
                var currentPage: Int
                try {
                    val scrollPosition = state.scrollPosition
                    val pageState = scrollPosition.currentPageState
                    val previousPage = pageState.intValue
                    // The page is remapped by its last known key, so inserting items before it
                    // keeps the same item current. For example, if key K moved from index 3 to 5,
                    // the current page becomes 5.
                    currentPage = LazyLayoutSupport.findIndexByKey(previousPage, itemProvider, scrollPosition.lastKnownCurrentPageKey)
                    if (previousPage != currentPage) {
                        pageState.intValue = currentPage
                        val nearestRange = scrollPosition.nearestRangeState
                        if (previousPage != nearestRange.lastFirstVisibleItem) {
                            nearestRange.lastFirstVisibleItem = previousPage
                            // The nearest range is rebuilt around the old page, rounded down to a
                            // multiple of 30. For page 75, `slotStart` is 60 and the range is 0
                            // until 190. For page 200, it is 80 until 310.
                            val slotStart = previousPage / 30 * 30
                            nearestRange.rangeState.value = max(slotStart - 100, 0) until slotStart + 130
                        }
                    }
                    val page = pageState.intValue
                    val offsetFraction = scrollPosition.currentPageOffsetFraction.floatValue
                    val snapOffset = snapPosition.position(page, state.pageCount)
                    pageSizeWithSpacing = pageAvailableSize + spaceBetweenPages
                    // The offset moves back by the fraction of one page-plus-spacing. With snap 0,
                    // fraction 0.25 and 300 + 20, the result is -80.
                    currentPageOffset = (snapOffset - offsetFraction * pageSizeWithSpacing).roundToInt()
                } finally {
                    Snapshots.restoreNonObservable(snapshot, nonObservable, readObserver)
                }

                val pinnedPages = state.pinnedPages
                val beyondBoundsInfo = state.beyondBoundsInfo
                val intervals = beyondBoundsInfo.intervals
                val hasIntervals = intervals.size != 0
                val pinnedPageIndexes: List<Int>
                // With no beyond-bounds intervals and nothing pinned, no extra pages are forced.
                if (!hasIntervals && pinnedPages.pinnedItems.isEmpty()) {
                    pinnedPageIndexes = emptyList()
                } else {
                    val indexes = ArrayList<Int>()
                    val beyondBoundsRange: IntProgression
                    if (beyondBoundsInfo.intervals.size != 0) {
                        val startCount = intervals.size
                        if (startCount == 0) {
                            throw NoSuchElementException("MutableVector is empty.")
                        }
                        val startContent = intervals.content
                        // The range runs from the smallest interval start to the largest interval
                        // end, capped at the last item. Intervals 4..6 and 2..3 with 5 items give
                        // 2..4.
                        var minIndex = (startContent[0] as BeyondBoundsInterval).start
                        for (i in 0 until startCount) {
                            val start = (startContent[i] as BeyondBoundsInterval).start
                            if (start < minIndex) {
                                minIndex = start
                            }
                        }
                        if (minIndex < 0) {
                            InlineChecks.throwIllegalArgument("negative minIndex")
                        }
                        val endCount = intervals.size
                        if (endCount == 0) {
                            throw NoSuchElementException("MutableVector is empty.")
                        }
                        val endContent = intervals.content
                        var maxIndex = (endContent[0] as BeyondBoundsInterval).end
                        for (i in 0 until endCount) {
                            val end = (endContent[i] as BeyondBoundsInterval).end
                            if (end > maxIndex) {
                                maxIndex = end
                            }
                        }
                        val lastIndex = min(maxIndex, itemProvider.getItemCount() - 1)
                        beyondBoundsRange = IntRange(minIndex, lastIndex)
                    } else {
                        beyondBoundsRange = IntRange.EMPTY
                    }
                    val pinnedCount = pinnedPages.pinnedItems.size
                    for (i in 0 until pinnedCount) {
                        val pinned = pinnedPages.get(i) as PinnedItem
                        val pinnedKey = pinned.key
                        val pinnedIndex = LazyLayoutSupport.findIndexByKey(pinned.index, itemProvider, pinnedKey)
                        val rangeFirst = beyondBoundsRange.first
                        // A pinned page is listed only if it falls outside the beyond-bounds range
                        // and is a valid index, so it is not added twice. The range's own indexes
                        // are appended after all pinned ones.
                        if ((pinnedIndex > beyondBoundsRange.last || rangeFirst > pinnedIndex)
                            && pinnedIndex >= 0 && pinnedIndex < itemProvider.getItemCount()
                        ) {
                            indexes.add(pinnedIndex)
                        }
                    }
                    var rangeIndex = beyondBoundsRange.first
                    val rangeLast = beyondBoundsRange.last
                    if (rangeIndex <= rangeLast) {
                        while (true) {
                            indexes.add(rangeIndex)
                            if (rangeIndex == rangeLast) {
                                break
                            }
                            rangeIndex++
                        }
                    }
                    pinnedPageIndexes = indexes
                }

                val measureCache = IntObjectCache()
                val pageCount = (policy.pageCount.invoke() as Number).toInt()
                val placementScopeInvalidator = state.placementScopeInvalidator
                val horizontalAlignment = policy.horizontalAlignment
                val verticalAlignment = policy.verticalAlignment
                var beyondViewportPageCount = policy.beyondViewportPageCount
                val coroutineScope = policy.coroutineScope
                // Both padding amounts must be non-negative before page placement starts.
                if (beforeContentPadding < 0) {
                    InlineChecks.throwIllegalArgument("negative beforeContentPadding")
                }
                if (afterContentPadding < 0) {
                    InlineChecks.throwIllegalArgument("negative afterContentPadding")
                }
                // All stepping between pages below uses this non-negative stride, while final
                // positioning uses the raw value.
                val pageSizeWithSpacingCoerced = if (pageSizeWithSpacing < 0) 0 else pageSizeWithSpacing
                // No more extra pages are requested than there are pages.
                if (beyondViewportPageCount > pageCount) {
                    beyondViewportPageCount = pageCount
                }
                val verticalAxis = Orientation.Vertical
                val pageSize = pageAvailableSize
                // Child constraints use the same formula as the premeasure constraints, so
                // premeasured and measured pages get the same size.
                val childConstraints = ConstraintsSupport.create(
                    if (orientation == verticalAxis) SizeConstraints.maxWidth(contentConstraints) else pageAvailableSize,
                    if (orientation != verticalAxis) SizeConstraints.maxHeight(contentConstraints) else pageSize,
                    5
                )
                val result: PagerMeasureResult
                // With no pages, the layout takes the content minimum plus padding and places
                // nothing. The result carries only sizes and settings.
                if (pageCount <= 0) {
                    val minWidth = SizeConstraints.minWidth(contentConstraints)
                    val minHeight = SizeConstraints.minHeight(contentConstraints)
                    val placement = IndexedLambda(9)
                    val layout = measureScope.layout(
                        ConstraintsSupport.constrainWidth(minWidth + totalHorizontalPadding, constraints),
                        ConstraintsSupport.constrainHeight(minHeight + totalVerticalPadding, constraints),
                        emptyMap(),
                        placement
                    )
                    result = PagerMeasureResult(
                        pageSize, spaceBetweenPages, afterContentPadding, orientation, -beforeContentPadding,
                        mainAxisAvailableSize + afterContentPadding, beyondViewportPageCount, snapPosition, layout,
                        coroutineScope, lazyScope, childConstraints
                    )
                } else {
                    // This steps back while the offset is still positive. Page 3 at offset 500
                    // with stride 320 becomes page 2 at 180, then page 1 at -140.
                    while (currentPage > 0 && currentPageOffset > 0) {
                        currentPage--
                        currentPageOffset -= pageSizeWithSpacingCoerced
                    }
                    var initialScrollOffset = currentPageOffset * -1
                    // If pages were removed so the current page is out of range, the last page is
                    // used with no scroll offset.
                    if (currentPage >= pageCount) {
                        currentPage = pageCount - 1
                        initialScrollOffset = 0
                    }
                    val visiblePages = ArrayDeque<MeasuredPage>()
                    val minOffset = -beforeContentPadding
                    // Negative spacing lowers the minimum offset, so overlapping pages before the
                    // first one are still considered.
                    val adjustedMinOffset = minOffset + (if (spaceBetweenPages < 0) spaceBetweenPages else 0)
                    var currentOffset = initialScrollOffset + adjustedMinOffset
                    var maxCrossAxis = 0
                    // Compose the pages before the current one that are still visible.
                    while (currentOffset < 0 && currentPage > 0) {
                        currentPage--
                        val page = PagerMeasure.measurePage(
                            lazyScope, currentPage, childConstraints, itemProvider, visualPageOffset, orientation,
                            verticalAlignment, horizontalAlignment, measureScope.getLayoutDirection(), false, pageSize,
                            measureCache
                        )
                        visiblePages.add(0, page)
                        maxCrossAxis = max(maxCrossAxis, page.crossAxisSize)
                        currentOffset += pageSizeWithSpacingCoerced
                    }
                    var index = 0
                    var currentFirstPageScrollOffset =
                        (if (currentOffset < adjustedMinOffset) adjustedMinOffset else currentOffset) - adjustedMinOffset
                    val maxOffset = mainAxisAvailableSize + afterContentPadding
                    val maxMainAxis = if (maxOffset < 0) 0 else maxOffset
                    var mainAxisUsed = -currentFirstPageScrollOffset
                    var remeasureNeeded = false
                    var nextPage = currentPage
                    // Pages already at or past the end of the space are dropped, which flags a
                    // remeasure. Each kept page advances `nextPage` and the space used.
                    while (index < visiblePages.size) {
                        if (mainAxisUsed >= maxMainAxis) {
                            visiblePages.removeAt(index)
                            remeasureNeeded = true
                            continue
                        }
                        nextPage++
                        mainAxisUsed += pageSizeWithSpacingCoerced
                        index++
                    }
                    // Fill the viewport with the following pages.
                    while (nextPage < pageCount && (mainAxisUsed < maxMainAxis || mainAxisUsed <= 0 || visiblePages.isEmpty())) {
                        val page = PagerMeasure.measurePage(
                            lazyScope, nextPage, childConstraints, itemProvider, visualPageOffset, orientation,
                            verticalAlignment, horizontalAlignment, measureScope.getLayoutDirection(), false, pageSize,
                            measureCache
                        )
                        val lastPageIndex = pageCount - 1
                        // The last page adds no trailing spacing.
                        mainAxisUsed += if (nextPage == lastPageIndex) pageSize else pageSizeWithSpacingCoerced
                        // A page that ends before the minimum offset is not kept. The first page
                        // moves past it and a remeasure is flagged.
                        if (mainAxisUsed <= adjustedMinOffset && nextPage != lastPageIndex) {
                            currentPage = nextPage + 1
                            currentFirstPageScrollOffset -= pageSizeWithSpacingCoerced
                            remeasureNeeded = true
                        } else {
                            maxCrossAxis = max(maxCrossAxis, page.crossAxisSize)
                            visiblePages.addLast(page)
                        }
                        nextPage++
                    }
                    // When the pages fall short of the viewport, the list scrolls back by the
                    // shortfall and earlier pages are added. With 1000 available and 700 used, the
                    // offset drops by 300.
                    if (mainAxisUsed < mainAxisAvailableSize) {
                        val toScrollBack = mainAxisAvailableSize - mainAxisUsed
                        mainAxisUsed += toScrollBack
                        currentFirstPageScrollOffset -= toScrollBack
                        while (currentFirstPageScrollOffset < beforeContentPadding && currentPage > 0) {
                            currentPage--
                            val page = PagerMeasure.measurePage(
                                lazyScope, currentPage, childConstraints, itemProvider, visualPageOffset, orientation,
                                verticalAlignment, horizontalAlignment, measureScope.getLayoutDirection(), false,
                                pageSize, measureCache
                            )
                            visiblePages.add(0, page)
                            maxCrossAxis = max(maxCrossAxis, page.crossAxisSize)
                            currentFirstPageScrollOffset += pageSizeWithSpacingCoerced
                        }
                        // If there were not enough earlier pages to cover the shortfall, the
                        // remaining negative offset shrinks the used space and the offset becomes
                        // 0.
                        if (currentFirstPageScrollOffset < 0) {
                            mainAxisUsed += currentFirstPageScrollOffset
                            currentFirstPageScrollOffset = 0
                        }
                    }
                    if (currentFirstPageScrollOffset < 0) {
                        InlineChecks.throwIllegalArgument("invalid currentFirstPageScrollOffset")
                    }
                    var firstPage = visiblePages.first()
                    // The scroll offset for placing the visible pages is taken before the loop
                    // below can move `firstPage`.
                    var visiblePagesScrollOffset = -currentFirstPageScrollOffset
                    // With before padding or negative spacing, visible pages scrolled entirely out
                    // of view are skipped when choosing `firstPage`, without being removed from
                    // the list.
                    if (beforeContentPadding > 0 || spaceBetweenPages < 0) {
                        val count = visiblePages.size
                        var pageIndex = 0
                        while (pageIndex < count && currentFirstPageScrollOffset != 0
                            && (pageSizeWithSpacingCoerced <= currentFirstPageScrollOffset && pageIndex != visiblePages.lastIndex)
                        ) {
                            currentFirstPageScrollOffset -= pageSizeWithSpacingCoerced
                            pageIndex++
                            firstPage = visiblePages[pageIndex]
                        }
                    }
                    // Extra pages before the current one are measured nearest first. Current page
                    // 4 with a beyond-viewport count of 2 gives pages 3 then 2.
                    val extraStart = max(0, currentPage - beyondViewportPageCount)
                    var extraIndex = currentPage - 1
                    var extraBefore: ArrayList<MeasuredPage>? = null
                    if (extraStart <= extraIndex) {
                        while (true) {
                            if (extraBefore == null) {
                                extraBefore = ArrayList()
                            }
                            extraBefore.add(
                                PagerMeasure.measurePage(
                                    lazyScope, extraIndex, childConstraints, itemProvider, visualPageOffset,
                                    orientation, verticalAlignment, horizontalAlignment,
                                    measureScope.getLayoutDirection(), false, pageSize, measureCache
                                )
                            )
                            if (extraIndex == extraStart) {
                                break
                            }
                            extraIndex--
                        }
                    }
                    val pinnedCountBefore = pinnedPageIndexes.size
                    for (i in 0 until pinnedCountBefore) {
                        val pinnedIndex = pinnedPageIndexes[i]
                        // Pinned pages earlier than the extra range are appended after the
                        // nearest-first extras.
                        if (pinnedIndex < extraStart) {
                            if (extraBefore == null) {
                                extraBefore = ArrayList()
                            }
                            extraBefore.add(
                                PagerMeasure.measurePage(
                                    lazyScope, pinnedIndex, childConstraints, itemProvider, visualPageOffset,
                                    orientation, verticalAlignment, horizontalAlignment,
                                    measureScope.getLayoutDirection(), false, pageSize, measureCache
                                )
                            )
                        }
                    }
                    val pagesBefore: List<MeasuredPage> = extraBefore ?: emptyList()
                    for (i in 0 until pagesBefore.size) {
                        maxCrossAxis = max(maxCrossAxis, pagesBefore[i].crossAxisSize)
                    }
                    val lastVisibleIndex = visiblePages.last().index
                    // The extra pages after the last visible one are capped at the final page.
                    // Last 7, count 10 and beyond 3 give an end of 9.
                    val extraEnd = min(beyondViewportPageCount, pageCount - lastVisibleIndex - 1) + lastVisibleIndex
                    var afterIndex = lastVisibleIndex + 1
                    var extraAfter: ArrayList<MeasuredPage>? = null
                    if (afterIndex <= extraEnd) {
                        while (true) {
                            if (extraAfter == null) {
                                extraAfter = ArrayList()
                            }
                            extraAfter.add(
                                PagerMeasure.measurePage(
                                    lazyScope, afterIndex, childConstraints, itemProvider, visualPageOffset,
                                    orientation, verticalAlignment, horizontalAlignment,
                                    measureScope.getLayoutDirection(), false, pageSize, measureCache
                                )
                            )
                            if (afterIndex == extraEnd) {
                                break
                            }
                            afterIndex++
                        }
                    }
                    val pinnedCountAfter = pinnedPageIndexes.size
                    for (i in 0 until pinnedCountAfter) {
                        val pinnedIndex = pinnedPageIndexes[i]
                        // Pinned pages past the extra range, and within the page count, are
                        // appended to the after list.
                        if (extraEnd + 1 <= pinnedIndex && pinnedIndex < pageCount) {
                            if (extraAfter == null) {
                                extraAfter = ArrayList()
                            }
                            extraAfter.add(
                                PagerMeasure.measurePage(
                                    lazyScope, pinnedIndex, childConstraints, itemProvider, visualPageOffset,
                                    orientation, verticalAlignment, horizontalAlignment,
                                    measureScope.getLayoutDirection(), false, pageSize, measureCache
                                )
                            )
                        }
                    }
                    val pagesAfter: List<MeasuredPage> = extraAfter ?: emptyList()
                    for (i in 0 until pagesAfter.size) {
                        maxCrossAxis = max(maxCrossAxis, pagesAfter[i].crossAxisSize)
                    }
                    // This records whether anything sits outside the visible pages, which lets the
                    // visible list skip filtering below.
                    val noExtraPages = firstPage == visiblePages.first() && pagesBefore.isEmpty() && pagesAfter.isEmpty()
                    // The main-axis size is the space used and the cross-axis size is the widest
                    // page, both constrained to the content constraints.
                    val layoutWidth = ConstraintsSupport.constrainWidth(
                        if (orientation == verticalAxis) maxCrossAxis else mainAxisUsed, contentConstraints
                    )
                    val layoutHeight = ConstraintsSupport.constrainHeight(
                        if (orientation == verticalAxis) mainAxisUsed else maxCrossAxis, contentConstraints
                    )
                    val mainAxisLayoutSize = if (orientation == verticalAxis) layoutHeight else layoutWidth
                    // Content smaller than both the layout and the available space must have no
                    // scroll offset and no extra pages. Both conditions are checked here.
                    val fitsInViewport = mainAxisUsed < min(mainAxisLayoutSize, mainAxisAvailableSize)
                    if (fitsInViewport && visiblePagesScrollOffset != 0) {
                        InlineChecks.throwIllegalState("non-zero pagesScrollOffset=$visiblePagesScrollOffset")
                    }
                    val positionedPages = ArrayList<MeasuredPage>(pagesAfter.size + (pagesBefore.size + visiblePages.size))
                    if (fitsInViewport) {
                        if (!pagesBefore.isEmpty() || !pagesAfter.isEmpty()) {
                            InlineChecks.throwIllegalArgument("No extra pages")
                        }
                        // Pages that fit are laid out by a spaced arrangement of equal page sizes
                        // instead of by scroll offset. Horizontal arrangement is always done left
                        // to right.
                        val count = visiblePages.size
                        val sizes = IntArray(count)
                        for (i in 0 until count) {
                            sizes[i] = pageSize
                        }
                        val offsets = IntArray(count)
                        val spacing = measureScope.toDp(spaceBetweenPages)
                        val arrangement = SpacedArrangement(spacing, false, null)
                        if (orientation == Orientation.Vertical) {
                            arrangement.arrangeVertically(mainAxisLayoutSize, lazyScope, sizes, offsets)
                        } else {
                            arrangement.arrangeHorizontally(lazyScope, mainAxisLayoutSize, sizes, LayoutDirection.Ltr, offsets)
                        }
                        val offsetIndices: IntProgression = IntRange(0, count - 1)
                        for (i in offsetIndices) {
                            val pageOffset = offsets[i]
                            val page = visiblePages[i]
                            page.position(pageOffset, layoutWidth, layoutHeight)
                            positionedPages.add(page)
                        }
                    } else {
                        // Pages before are placed backwards from the first visible page, one
                        // stride at a time. With offset 0 and a stride of 320, they land at -320
                        // and -640.
                        var beforeOffset = visiblePagesScrollOffset
                        for (i in 0 until pagesBefore.size) {
                            val page = pagesBefore[i]
                            beforeOffset -= pageSizeWithSpacing
                            page.position(beforeOffset, layoutWidth, layoutHeight)
                            positionedPages.add(page)
                        }
                        // Visible pages and then pages after are placed forward, each one stride
                        // past the previous.
                        for (i in 0 until visiblePages.size) {
                            val page = visiblePages[i]
                            page.position(visiblePagesScrollOffset, layoutWidth, layoutHeight)
                            positionedPages.add(page)
                            visiblePagesScrollOffset += pageSizeWithSpacing
                        }
                        for (i in 0 until pagesAfter.size) {
                            val page = pagesAfter[i]
                            page.position(visiblePagesScrollOffset, layoutWidth, layoutHeight)
                            positionedPages.add(page)
                            visiblePagesScrollOffset += pageSizeWithSpacing
                        }
                    }
                    // The positioned pages are split by index into before, visible and after
                    // lists, using the first and last visible indexes as bounds.
                    val visiblePositioned: List<MeasuredPage> = if (noExtraPages) {
                        positionedPages
                    } else {
                        positionedPages.filter {
                            it.index >= visiblePages.first().index && it.index <= visiblePages.last().index
                        }
                    }
                    val positionedPagesBefore: List<MeasuredPage> = if (pagesBefore.isEmpty()) {
                        emptyList()
                    } else {
                        positionedPages.filter { it.index < visiblePages.first().index }
                    }
                    var positionedPagesAfter: List<MeasuredPage> = emptyList()
                    if (!pagesAfter.isEmpty()) {
                        positionedPagesAfter = positionedPages.filter { it.index > visiblePages.last().index }
                    }
                    // The page closest to its snap position.
                    val closestPage = visiblePositioned.maxByOrNull {
                        -abs(it.offset.toFloat() - snapPosition.position(it.index, pageCount))
                    }
                    // The fraction is how far the closest page sits from its snap position, in
                    // page strides, clamped to ±0.5. Snap 0, offset -80 and stride 320 give 0.25,
                    // and a zero stride gives 0.
                    val snapOffset = snapPosition.position(closestPage?.index ?: 0, pageCount)
                    val closestOffset = closestPage?.offset ?: 0
                    val currentPageOffsetFraction = if (pageSizeWithSpacingCoerced == 0) 0.0f
                    else ((snapOffset - closestOffset).toFloat() / pageSizeWithSpacingCoerced).coerceIn(-0.5f, 0.5f)
                    // Placement receives every positioned page, including extras, along with the
                    // placement invalidator.
                    val placement = PlacementLambda(11, placementScopeInvalidator, positionedPages)
                    val layout = measureScope.layout(
                        ConstraintsSupport.constrainWidth(layoutWidth + totalHorizontalPadding, constraints),
                        ConstraintsSupport.constrainHeight(layoutHeight + totalVerticalPadding, constraints),
                        emptyMap(),
                        placement
                    )
                    // Scrolling forward is possible when unmeasured pages remain or the pages
                    // overflow the available space.
                    val canScrollForward = nextPage < pageCount || mainAxisUsed > mainAxisAvailableSize
                    result = PagerMeasureResult(
                        visiblePositioned, pageSize, spaceBetweenPages, afterContentPadding, orientation, minOffset,
                        maxOffset, beyondViewportPageCount, firstPage, closestPage, currentPageOffsetFraction,
                        currentFirstPageScrollOffset, canScrollForward, snapPosition, layout, remeasureNeeded,
                        positionedPagesBefore, positionedPagesAfter, coroutineScope, lazyScope, childConstraints
                    )
                }
                // The result is applied to the state before the cache window is composed.
                state.applyMeasureResult(result, measureScope.isLookingAhead(), false)
                val cacheWindow = state.cacheWindow
                val pages = result.visiblePagesInfo
                // The trace section wraps the cache-window composition, and the `finally` block
                // ends it even on the early return inside the loop.
                Trace.beginSection("compose:pager:cache_window:keepAroundItems")
                try {
                    // This is skipped when the window start is `Int.MAX_VALUE`, the end is
                    // `Int.MIN_VALUE`, or no pages are visible. Otherwise, items in the window
                    // outside the visible pages are composed. Window 2..9 with visible 4..6
                    // composes 2, 3, then 7, 8 and 9.
                    if (cacheWindow.start != Int.MAX_VALUE && cacheWindow.end != Int.MIN_VALUE && !pages.isEmpty()) {
                        val firstIndex = (pages.first() as MeasuredPage).index
                        var lastIndex = (pages.last() as MeasuredPage).index
                        for (i in cacheWindow.start until firstIndex) {
                            lazyScope.compose(i)
                        }
                        lastIndex++
                        val end = cacheWindow.end
                        if (lastIndex <= end) {
                            while (true) {
                                lazyScope.compose(lastIndex)
                                if (lastIndex == end) {
                                    return result
                                }
                                lastIndex++
                            }
                        }
                    }
                } finally {
                    Trace.endSection()
                }
                return result
            }
            // Kind 3 runs the captured content with the captured item scope, unless the composer
            // allows skipping.
            3 -> {
                val content = first as ContentLambda
                val itemScope = second as ItemScope
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    content.invoke(itemScope, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // Kind 4 scrolls by the change since the last consumed value. Only what the receiver
            // consumes is added, so any unconsumed part carries into the next delta. From 0 to 30
            // with 20 consumed, the stored value is 20, and a next value of 50 gives a delta of
            // 30.
            4 -> {
                val previousValue = first as Ref.FloatRef
                val scrollScope = second as PagerScrollScope
                val value = p1 as Float
                p2 as Float
                val delta = value - previousValue.element
                val consumed = (scrollScope.scrollReceiver as ScrollReceiver).scrollBy(delta)
                previousValue.element += consumed
            }
            // Kind 5 builds the menu from a derived state over the data source. The derived state
            // is rebuilt only when the source changes, and reading its value here ties
            // recomposition to changes in the data.
            5 -> {
                val dataSource = first as ContextMenuDataSource
                val session = second as ContextMenuSession
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val changedSource = composer.changed(dataSource)
                    var menuData = composer.rememberedValue()
                    if (changedSource || menuData === ComposerDefaults.Empty) {
                        menuData = RuntimeSupport.derivedStateOf(dataSource::data)
                        composer.updateRememberedValue(menuData)
                    }
                    ContextMenuUi.menu(session, (menuData as ReadableState).value as MenuData, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // Kinds 6 through 10 and 12 forward the captured pair to a fixed screen or renderer
            // function with recomputed flags. The incoming flags are cast and then ignored.
            6 -> {
                val session = first as ContextMenuSession
                val menuData = second as MenuData
                val composer = p1 as Composer
                p2 as Int
                ContextMenuUi.menu(session, menuData, composer, RuntimeSupport.updateChangedFlags(1))
            }
            7 -> {
                val renderer = first as IconRenderer
                val drawable = second as Drawable
                val composer = p1 as Composer
                p2 as Int
                renderer.render(drawable, composer, RuntimeSupport.updateChangedFlags(49))
            }
            8 -> {
                val label = first as String
                val styledText = second as StyledText
                val composer = p1 as Composer
                p2 as Int
                MainScreens.labeledText(label, styledText, composer, RuntimeSupport.updateChangedFlags(7))
            }
            9 -> {
                val options = first as List<*>
                val onSelect = second as Function1<*, *>
                val composer = p1 as Composer
                p2 as Int
                OptionList.render(options, onSelect, composer, RuntimeSupport.updateChangedFlags(1))
            }
            10 -> {
                val viewModel = first as ServerControlViewModel
                val onClick = second as Function0<*>
                val composer = p1 as Composer
                p2 as Int
                ServerControlScreen.controls(viewModel, onClick, composer, RuntimeSupport.updateChangedFlags(1))
            }
            // Kinds 11 and 13 to 17 go to the private helpers above and return what they return.
            11 -> return serverControlButton(p1, p2)
            12 -> {
                val modifier = first as Modifier
                val content = second as ContentLambda
                val composer = p1 as Composer
                p2 as Int
                MainScreens.contentFrame(modifier, content, composer, RuntimeSupport.updateChangedFlags(49))
            }
            13 -> return buildTextContextMenu(p1, p2)
            14 -> return settingsSection(p1, p2)
            15 -> return drawCanvas(p1, p2)
            16 -> return renderItem(p1, p2)
            17 -> return renderPane(p1, p2)
            else -> {
                val renderer = first as SlotRenderer
                val slot = second as SlotContent
                val composer = p1 as Composer
                p2 as Int
                renderer.render(slot, composer, RuntimeSupport.updateChangedFlags(1))
            }
        }
        return Unit
    }
}
