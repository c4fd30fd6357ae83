/*
 * Holds one object in `target` and gives it different behaviour depending on `kind`. The members
 * cover data store state updates, view focus and keyboard handling, delayed list item scheduling,
 * menu callbacks, profile install logging, velocity math, a hashed cache lookup, include
 * resolution, descriptor visiting and building, and SVG-style path parsing. Every method that uses
 * `target` casts it to the one type it expects, so it only works on an instance whose constructor
 * or caller stored that type. The secondary constructors pick that object from `kind`.
 * `parsePathData` may replace `target` with a larger float buffer while it runs.
 */
package app.compose.runner

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.profileinstaller.ProfileInstallReceiver
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import app.flow.FlowFactory
import app.flow.MutableFlow
import classdata.ClassRef
import classdata.ClassResolver
import collection.SparseArray
import config.IncludeContext
import config.IncludeResult
import configimpl.CacheKey
import configimpl.CacheTable
import configimpl.CacheValue
import configimpl.IncludeNotFound
import configimpl.IncludeResolver
import configimpl.IncludeScope
import configimpl.Logger
import datastore.ClosedState
import datastore.EmptyState
import datastore.ErrorState
import datastore.PendingState
import datastore.StoreState
import datastore.ValueState
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import descriptorimpl.LocalVariableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor
import descriptorimpl.ScriptDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import descriptorimpl.TypeParameterUseDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import descriptors.CopyBuilder
import descriptors.DeclarationOwner
import descriptors.Descriptor
import descriptors.DescriptorBuilder
import descriptors.DescriptorUtils
import descriptors.DescriptorVisitor
import descriptors.Member
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import descriptors.PackageDescriptor
import descriptors.Visibility
import deserialization.LazyPackage
import diagnostics.Diagnostics
import errors.IllegalStateError
import focus.FocusRunnable
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import fragments.FragmentStore
import graph.SupertypeProvider
import input.ItemOverride
import input.ItemRecord
import input.ItemSnapshot
import layout.Density
import mapping.SupertypeMapper
import menu.ItemAdapterListener
import menu.ItemEntry
import menu.ListCallback
import menu.ListItem
import menu.ListScheduler
import menu.ScheduledItem
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import pointer.CacheUpdate
import pools.ObjectPool
import preview.ClassPreview
import preview.PreviewContainer
import preview.UnsupportedPropertyException
import preview.ValNoReceiverPreview
import preview.ValOneReceiverPreview
import preview.ValPreview
import preview.ValTwoReceiversPreview
import preview.VarNoReceiverPreview
import preview.VarOneReceiverPreview
import preview.VarPreview
import preview.VarTwoReceiversPreview
import profile.ItemScheduler
import resolved.DescriptorImpl
import scopes.KeyedCache
import androidx.emoji2.text.EmojiCompat
import storage.Lockable
import strings.Strings
import androidx.compose.ui.input.pointer.util.VelocityTracker
import types.KotlinTypeRef
import ui.text.ResolvedState
import ui.text.StateObserver
import androidx.compose.ui.unit.Velocity
import util.Helpers
import vector.ArcTo
import vector.ClosePath
import vector.CubicTo
import vector.HorizontalLineTo
import vector.LineTo
import vector.MoveTo
import vector.NumberParser
import vector.QuadTo
import vector.RelativeArcTo
import vector.RelativeCubicTo
import vector.RelativeHorizontalLineTo
import vector.RelativeLineTo
import vector.RelativeMoveTo
import vector.RelativeQuadTo
import vector.RelativeSmoothCubicTo
import vector.RelativeSmoothQuadTo
import vector.RelativeVerticalLineTo
import vector.SmoothCubicTo
import vector.SmoothQuadTo
import vector.VerticalLineTo
import viewcompat.ScheduledRunnable
import viewcompat.ViewWrapper
import widget.MenuCallback
import widget.MenuRegistry
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.min

/**
 * Holder whose behaviour depends on [kind]; [target] carries the state used by that kind.
 */
class MultiTypeHolder(
        val kind: Int,
        var target: Any?
) : IncludeResolver, ItemScheduler, ClassResolver, DescriptorVisitor, SupertypeProvider,
        DescriptorBuilder, CopyBuilder, Lockable, MenuCallback, ItemAdapterListener {

    /**
     * Sets kind 8 and wraps the view. On API 30 and later the wrapper is a `ViewWrapper` whose
     * `view` is also assigned. On older versions it is a nested holder of kind 7 whose `target` is
     * the view itself.
     */
    constructor(view: View) : this(8, null) {
        target =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ViewWrapper(7, view).apply { this.view = view }
                } else {
                    MultiTypeHolder(7, view)
                }
    }

    /**
     * Chooses the backing object from `kind`, and any kind not listed gets an empty
     * `LinkedHashSet`. A caller asking for a kind whose methods need another type, such as a
     * `ReentrantLock` for `lock`, must assign `target` itself afterwards.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            6 -> target = HashMap<Any, Any>()
            12 -> target =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        ObjectPool(20)
                    } else {
                        ObjectPool(21)
                    }
            13 -> target = FragmentStore(this)
            20 -> target = SparseArray(null)
            24 -> target = VelocityTracker()
            25 -> target = AtomicInteger(0)
            // Kind 26 starts its flow at `EmptyState`, so the first `updateState` call always
            // replaces it.
            26 -> target = FlowFactory.create(EmptyState)
            else -> target = LinkedHashSet<Any>()
        }
    }

    /**
     * Leaves `target` null, so it has to be assigned before any method that casts it is called.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    constructor(container: PreviewContainer) : this(15, container)

    /**
     * `lock` and `unlock` only work when `target` is a `ReentrantLock`, and each `lock` must be
     * paired with one `unlock` on the same thread.
     */
    override fun lock() {
        (target as ReentrantLock).lock()
    }

    override fun unlock() {
        (target as ReentrantLock).unlock()
    }

    /**
     * Every `CopyBuilder` call from here to `getOriginal` ignores its argument and returns this
     * same instance, so chained calls leave the holder unchanged.
     */
    override fun withOwner(owner: DeclarationOwner): CopyBuilder = this

    override fun withModality(modality: Modality): CopyBuilder = this

    override fun withVisibility(visibility: Visibility): CopyBuilder = this

    override fun withKind(kind: Int): CopyBuilder = this

    override fun makeHidden(): CopyBuilder = this

    override fun makeImmutable(): CopyBuilder = this

    override fun makeNotNullable(): CopyBuilder = this

    override fun copy(): CopyBuilder = this

    override fun makeDefault(): CopyBuilder = this

    override fun makeFinal(): CopyBuilder = this

    override fun withArguments(arguments: List<*>): CopyBuilder = this

    override fun withAdditionalAnnotations(
            additionalAnnotations: Annotations
    ): CopyBuilder = this

    override fun withName(name: Name): CopyBuilder = this

    override fun withType(type: KotlinTypeRef): CopyBuilder = this

    override fun getOriginal(): CopyBuilder = this

    /**
     * Merges `newState` into the `MutableFlow` held in `target` with a compare-and-set retry loop.
     * This avoids a lock and still never overwrites a value another writer stored in between.
     */
    fun updateState(newState: StoreState) {
        val flow = target as MutableFlow
        var current: Any?
        var next: StoreState
        // The loop re-reads the flow value on each pass. If another thread changed the value after
        // the read, `compareAndSet` fails and the merge is computed again from the fresh value.
        do {
            current = flow.value
            next = current as StoreState
            // Error and empty states are always replaced. A stored `ValueState` of version 3 is
            // replaced by a new state of version 5 but kept when the new version is 2 or 3. When
            // nothing changes, the compare-and-set writes back the same object.
            if (next is ErrorState || next == EmptyState) {
                next = newState
            } else if (next is ValueState) {
                // only a newer version replaces the stored value
                if (newState.version > next.version) {
                    next = newState
                }
            } else if (next is PendingState) {
                // a pending state is kept as it is
            } else if (next is ClosedState) {
                throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
            } else {
                throw IllegalStateError(0)
            }
        } while (!flow.compareAndSet(current, next))
    }

    fun focusTextView() {
        val view = target as View? ?: return

        var focus: View?
        if (!view.isInEditMode && !view.onCheckIsTextEditor()) {
            // The view is neither in edit mode nor a text editor, so whatever view already has
            // focus in its window is used instead of the view itself.
            focus = view.rootView.findFocus()
        } else {
            // The view is in edit mode or a text editor, so it asks for focus and becomes the
            // target of the posted runnable.
            view.requestFocus()
            focus = view
        }
        // Fall back to the content view when nothing has focus
        if (focus == null) {
            focus = view.rootView.findViewById(android.R.id.content)
        }
        // The runnable is only posted when the chosen view's window has focus. With no focused
        // view and no content view, nothing happens.
        if (focus != null && focus.hasWindowFocus()) {
            focus.post(FocusRunnable(4, focus))
        }
    }

    /**
     * Looks up `currentItem` by identity in the scheduler's request list and posts a runnable 200
     * ms later that gets the following entry. That entry is null when `currentItem` is the last
     * one.
     */
    override fun scheduleNextItem(currentItem: ListItem, callback: ListCallback) {
        val scheduler = target as ListScheduler
        val handler = scheduler.handler
        // A null token removes every pending callback and message on this handler, so at most one
        // scheduled runnable from this method is pending at a time.
        handler.removeCallbacksAndMessages(null)

        var idx = -1
        val requestsList = scheduler.requests

        for (i in requestsList.indices) {
            // The comparison uses `===`, so an equal but different object does not match and the
            // method returns without posting.
            if (currentItem === (requestsList[i] as ScheduledItem).key) {
                idx = i
                break
            }
        }
        if (idx == -1) {
            return // the item has not been recorded in this instance
        }

        // Example: with three requests and `currentItem` at index 2, `idx` becomes 3, which equals
        // the size, so `nextEntry` is null.
        idx++
        val nextEntry = if (idx < requestsList.size) requestsList[idx] as ScheduledItem else null

        // The token is `currentItem`, which lets `onMenuItemSelected` cancel exactly this posted
        // runnable.
        handler.postAtTime(
                ScheduledRunnable(
                        this,
                        nextEntry,
                        callback,
                        currentItem
                ),
                currentItem,
                SystemClock.uptimeMillis() + 200L
        )
    }

    /**
     * Cancels the runnable that `scheduleNextItem` posted with `item` as its token, so choosing an
     * item stops its delayed follow-up.
     */
    override fun onMenuItemSelected(item: ListItem, menuItem: MenuItem) {
        (target as ListScheduler).handler.removeCallbacksAndMessages(item)
    }

    /**
     * For an `ItemEntry`, its holder's state is disabled before the change is passed on. When the
     * registry has no listener, the method only does the disabling.
     */
    override fun notifyItemChanged(item: ListItem, fullUpdate: Boolean) {
        if (item is ItemEntry) {
            item.holder.getState().setEnabled(false)
        }
        val cb = (target as MenuRegistry).listener
        cb?.notifyItemChanged(item, fullUpdate)
    }

    /**
     * The registry root is never handled. For any other item, the cast to `ItemEntry` fails with
     * an exception if the item is not one.
     */
    override fun canHandleItem(item: ListItem): Boolean {
        val registry = target as MenuRegistry
        if (item === registry.root) {
            return false
        }
        // a sub-menu has to carry its menu item
        (item as ItemEntry).menuItem!!
        // Returns false when the registry has no listener. Otherwise the listener decides.
        val cb = registry.listener
        return cb?.canHandleItem(item) ?: false
    }

    /**
     * Together with the three methods below, this exposes no virtual accessibility nodes: it adds
     * no extra data, creates and finds no node, and performs no action.
     */
    fun addExtraDataToAccessibilityNodeInfo(virtualViewId: Int, info: AccessibilityNodeInfoCompat, extraDataKey: String, arguments: Bundle) {
    }

    fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfoCompat? {
            return null
    }

    fun findFocus(focus: Int): AccessibilityNodeInfoCompat? {
            return null
    }

    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle): Boolean {
            return false
    }

    /**
     * Throws if `target` is not a `TargetOwner`, including when it is null, and otherwise does
     * nothing.
     */
    fun requireTarget() {
        target as TargetOwner
    }

    /**
     * Maps the install result code to its constant name and logs it under the "ProfileInstaller"
     * tag, then stores the code on the receiver in `target`. A code of 9 or any unlisted code is
     * logged as an empty message.
     */
    override fun onInstallResult(result: Int, extraData: Any?) {
        val resultName = when (result) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        // Failures are logged to the error stream together with their cause.
        if (result == 6 ||
                        result == 7 ||
                        result == 8
        ) {
            // The cause must be a `Throwable` or null, or the cast throws before anything is
            // logged.
            Log.e("ProfileInstaller", resultName, extraData as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultName)
        }

        (target as ProfileInstallReceiver).resultCode = result
    }

    /**
     * `maximumVelocity` packs an x and a y float into one Long. The result packs the two tracker
     * velocities the same way, each limited by its own axis maximum.
     */
    fun calculateVelocity(maximumVelocity: Long): Long {
        val tracker = target as VelocityTracker

        // A NaN component also fails this check, because `NaN > 0` is false. Both components must
        // be strictly positive, so a maximum of (1000, 0) is reported as illegal.
        if (!(Velocity.getX(maximumVelocity) > 0.0f) || !(Velocity.getY(maximumVelocity) > 0.0f)) {
            Diagnostics.illegalArgument(
                    "maximumVelocity should be a positive value. You specified=" + Velocity.asString(maximumVelocity)
            )
        }

        // The x velocity goes into the first slot of the packed result and the y velocity into the
        // second, matching the order of `maximumVelocity`.
        return Helpers.packFloats(
                tracker.xVelocityTracker.calculateVelocity(Velocity.getX(maximumVelocity)),
                tracker.yVelocityTracker.calculateVelocity(Velocity.getY(maximumVelocity))
        )
    }

    /**
     * Finds `key` in a chained hash table and returns null when the table is empty, the bucket is
     * null, or the bucket's chain has no match.
     */
    fun get(key: CacheKey): CacheValue? {
        val table = (target as CacheTable).table
        var found: Any? = null
        if (table.size != 0) {
            // The remainder is taken before `Math.abs`, so its magnitude is always below the size.
            // Example: hash -7 with size 4 gives -3, then bucket 3.
            val node = table[Math.abs(key.hashCode() % table.size)]
            if (node != null) {
                found = node.find(key)
            }
        }
        return found as CacheValue?
    }

    /**
     * Searches the holder's `IncludeScope` for `path` and returns the match unchanged. A miss
     * returns an `IncludeNotFound` result rather than throwing.
     */
    override fun resolveInclude(path: String, scope: IncludeContext): IncludeResult {
        val holder = target as IncludeHolder
        val container = holder.scope as IncludeScope

        if (Logger.isDebugEnabled()) {
            Logger.debug("Looking for '" + path + "' relative to " + container)
        }

        // The debug message and the search both use the same scope taken from the holder, not the
        // `scope` argument. That argument is only stored in the not-found result.
        val found = container.find(path)
        if (found == null) {
            val message = Strings.concat("include was not found: '", path, "'")
            @Suppress("UNUSED_VARIABLE")
            val errorFactory = IncludeScope.DEFAULT_ERROR_FACTORY
            // The result carries the path, a message naming it, and the caller's context.
            return IncludeNotFound(path, message, scope)
        }
        return found
    }

    /**
     * Reads the flow's current value without waiting. It throws if the stored value is not a
     * `StoreState`.
     */
    fun getStateValue(): StoreState {
        val delegate = target as MutableFlow
        return delegate.value as StoreState
    }

    /**
     * Returns an already resolved state when [EmojiCompat] has finished loading,
     * otherwise a new state that is registered with an init callback on EmojiCompat.
     */
    fun createDeferredResult(): StateReader {
        val emojiCompat = EmojiCompat.get()

        // Once EmojiCompat has loaded, the result is ready at once and no observer is
        // registered.
        if (emojiCompat.loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return ResolvedState(true)
        }

        val deferredResult =
                ComposeStates.createState(
                        false
                )

        // The observer receives both the returned state and this holder, and it is registered only
        // on the path where loading has not yet succeeded.
        val observer = StateObserver(deferredResult, this)

        // Register the observer with EmojiCompat
        emojiCompat.registerInitCallback(observer)

        return deferredResult
    }

    /** First match of any lazy package that resolves the class. */
    override fun resolveClass(classId: ClassId): ClassRef? {
        // Looks up the members of the holder's package for the class's package name. Only
        // `LazyPackage` members are asked, in list order.
        val packageDescriptor = target as PackageDescriptor
        val packageFqName = classId.packageFqName
        @Suppress("UNCHECKED_CAST")
        val packages =
                DescriptorUtils.getMembers(packageDescriptor, packageFqName) as ArrayList<Member>
        // The first non-null class wins, so when two lazy packages both resolve the id, the
        // earlier one in the list is returned.
        for (module in packages) {
            if (module is LazyPackage) {
                val classifier = module.resolver.resolveClass(classId)
                if (classifier != null) return classifier
            }
        }
        return null
    }

    /**
     * Does nothing when `target` is null. Otherwise it asks the input method service to hide the
     * soft keyboard for the view's window.
     */
    fun hideKeyboard() {
        val view = target as View? ?: return

        val imm =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags of 0 hide the keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Builds a full snapshot keyed like the incoming records and keeps a per-key override table in
     * `target` across calls. The returned update has tag 1 and keeps `cachedOverrides` as its
     * third argument.
     */
    fun updateCachedEntries(cachedOverrides: CacheUpdate, density: Density): CacheUpdate {
        val persistentOverrides = target as SparseArray
        val interactiveChanges = cachedOverrides.entries as List<*>
        val fullSnapshot = SparseArray(interactiveChanges.size)
        val size = interactiveChanges.size

        for (i in 0 until size) {
            val record = interactiveChanges[i] as ItemRecord
            val hash = record.key

            // The override read here was stored by an earlier call, so a record's own values only
            // take effect as an override on the next call for the same key.
            val persisted = persistentOverrides.get(hash) as ItemOverride?
            val mappedOffset: Long
            val mappedScale: Long
            val mappedHover: Boolean

            // Without an override, the mapped values copy the record's own offset and scale and
            // hover is off.
            if (persisted == null) {
                mappedOffset = record.offset
                mappedScale = record.scale
                mappedHover = false
            } else {
                mappedOffset = persisted.floatValue
                mappedHover = persisted.toggleFlag
                // A stored override's integer value is converted by `density` before it is used as
                // the mapped scale.
                mappedScale = density.screenToLocal(persisted.intValue)
            }

            // The snapshot keeps all of the record's raw fields next to the mapped ones, so both
            // the original and the overridden values stay available.
            fullSnapshot.put(
                    record.key,
                    ItemSnapshot(
                            record.key,
                            record.offset,
                            record.scale,
                            record.flags,
                            record.weight,
                            mappedOffset,
                            mappedScale,
                            mappedHover,
                            record.position,
                            record.itemType,
                            record.width,
                            record.height
                    )
            )

            // Flush the override from memory if the interactive state ceases
            if (record.flags) {
                persistentOverrides.put(
                        hash,
                        ItemOverride(
                                record.offset,
                                record.screenOffset,
                                record.flags
                        )
                )
            } else {
                persistentOverrides.remove(hash)
            }
        }

        // The update uses 1 as its first argument and keeps the original `cachedOverrides` as its
        // last.
        return CacheUpdate(
                1,
                fullSnapshot,
                cachedOverrides
        )
    }

    /**
     * Package fragments, constructors and type parameter uses all go through
     * `visitClassDescriptor`, so each of them yields a `ClassPreview` over the container in
     * `target`.
     */
    override fun visitPackageFragment(descriptor: PackageFragmentDescriptor, data: Any?): Any? {
        return visitClassDescriptor(descriptor, data)
    }

    /**
     * Throws if `target` is not a `PreviewContainer`.
     */
    override fun visitClassDescriptor(descriptor: Descriptor, data: Any?): Any? {
            return ClassPreview(target as PreviewContainer, descriptor)
    }

    /**
     * Returns this holder itself, unlike the other visit methods, which return previews or null.
     */
    override fun visitEnumEntry(descriptor: FunctionDescriptor): CopyBuilder = this

    override fun visitClassConstructor(descriptor: ConstructorDescriptor, data: Any?): Any? {
            return visitClassDescriptor(descriptor, data)
    }

    /**
     * Functions, scripts, type aliases, local variables, modules, value parameters, receiver and
     * type parameters all yield null here.
     */
    override fun visitFunctionAlt(descriptor: FunctionDescriptor, data: Any?): Any? {
            return null
    }

    override fun visitScript(descriptor: ScriptDescriptor, data: Any?): Any? {
            return null
    }

    override fun visitTypeAlias(descriptor: TypeAliasDescriptor, data: Any?): Any? {
            return null
    }

    override fun visitLocalVariable(descriptor: LocalVariableDescriptor, data: Any?): Any? {
            return null
    }

    override fun visitModule(data: Any?, module: ModuleDescriptor): Any? {
            return null
    }

    override fun visitValueParameter(descriptor: ValueParameterDescriptor, data: Any?): Any? {
            return null
    }

    /**
     * Returns `target` itself as the built descriptor and throws if it is not a `DescriptorImpl`.
     */
    override fun build(): Descriptor = target as DescriptorImpl

    override fun visitReceiverParameter(descriptor: ReceiverParameterDescriptor, data: Any?): Any? {
            return null
    }

    override fun visitTypeParameter(descriptor: TypeParameterDescriptor, data: Any?): Any? {
            return null
    }

    override fun visitTypeParameterUse(descriptor: TypeParameterUseDescriptor, data: Any?): Any? {
            return visitClassDescriptor(descriptor, data)
    }

    /**
     * Chooses a preview class from whether the property is mutable and from its receiver count.
     * Any context receiver gives -1. Otherwise the count is 1 for a dispatch receiver plus 1 for
     * an extension receiver.
     */
    override fun visitPropertyDescriptor(descriptor: PropertyDescriptor, data: Any?): Any? {
        val container = target as PreviewContainer
        val contextParams = descriptor.contextReceiverParameters
        val preview =
                if (contextParams.isNotEmpty()) {
                    -1
                } else {
                    // Example: an extension property declared inside a class has both receivers,
                    // so the count is 2 and a `var` maps to `VarTwoReceiversPreview`.
                    var i =
                            if (descriptor.dispatchReceiverParameter != null) {
                                1
                            } else {
                                0
                            }
                    if (descriptor.extensionReceiverParameter != null) i++
                    i
                }

        // Mutable and read-only properties share the same count mapping. Only the `Var` or `Val`
        // family of the preview differs.
        if (descriptor.isVar) {
            if (preview == -1) return VarNoReceiverPreview(container, descriptor)
            if (preview == 0) return VarPreview(container, descriptor)
            if (preview == 1) return VarOneReceiverPreview(container, descriptor)
            if (preview == 2) return VarTwoReceiversPreview(container, descriptor)
        } else {
            if (preview == -1) return ValNoReceiverPreview(container, descriptor)
            if (preview == 0) return ValPreview(container, descriptor)
            if (preview == 1) return ValOneReceiverPreview(container, descriptor)
            if (preview == 2) return ValTwoReceiversPreview(container, descriptor)
        }

        throw UnsupportedPropertyException("Unsupported property: $descriptor")
    }

    /**
     * Lists the class supertypes of `data` in declaration order, mapping each one through the
     * `SupertypeMapper` in `target`.
     */
    override fun computeSupertypes(data: Any?): Iterable<ClassDescriptor> {
        val provider = target as SupertypeMapper
        val descriptor = data as ClassDescriptor
        val supertypes = descriptor.typeConstructor.supertypes

        val result = ArrayList<ClassDescriptor>()
        for (type in supertypes) {
            // Supertypes whose declaration is not a class, such as type parameters, are left out,
            // and the original declaration is used rather than a substituted copy.
            val clazz = type.constructor.declarationDescriptor?.original as? ClassDescriptor
            if (clazz != null) {
                // When the mapper returns null, the unmapped class is kept, so each class
                // supertype appears once in the result.
                result.add(provider.map(clazz) ?: clazz)
            }
        }
        return result
    }

    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Only kind 22 gets a custom text: the cache followed by the key set of the map read through
     * its first delegated property. All other kinds use the default `toString`.
     */
    override fun toString(): String {
        if (kind == 22) {
            val cache = target as KeyedCache
            return "$cache: ${(Helpers.getValue(cache.map, KeyedCache.delegatedProperties[0]) as Map<*, *>).keys}"
        }
        return super.toString()
    }

    companion object {
        /**
         * Parses path data into a list of path commands. `holder.target` must already hold a
         * non-empty `FloatArray`, which serves as a growable number buffer. The buffer is replaced
         * with a larger one when needed and stays in `holder.target` for later calls.
         */
        @JvmStatic
        fun parsePathData(holder: MultiTypeHolder, pathData: String): ArrayList<Any> {
            val out = ArrayList<Any>()
            var idx = 0
            var end = pathData.length
            // Leading and trailing characters at or below the space character are trimmed, so a
            // blank string returns an empty list.
            while (idx < end && pathData[idx] <= ' ') idx++
            while (end > idx && pathData[end - 1] <= ' ') end--

            var length = 0
            // Each pass handles one command letter and its numbers. At the end of a pass, `idx`
            // moves to where number parsing stopped.
            while (idx < end) {
                var next = idx
                var c = '\u0000'
                // skip everything until the next command letter ('e' belongs to exponents)
                while (true) {
                    next = idx + 1
                    c = pathData[idx]
                    // OR-ing with 0x20 folds an uppercase letter to lowercase. The product is at
                    // most zero only when the result lies between 'a' and 'z'. 'e' is excluded so
                    // that an exponent such as "1e5" is not read as a command.
                    val lower = c.code or 0x20
                    // Any characters before the first command letter, including numbers, are
                    // skipped.
                    if ((lower - 'z'.code) * (lower - 'a'.code) <= 0 && lower != 'e'.code) break
                    if (next >= end) {
                        c = '\u0000'
                        break
                    }
                    idx = next
                }
                // A null character marks that no command letter was found before the end, so that
                // stretch adds nothing.
                if (c != '\u0000') {
                    val lower = c.code or 0x20
                    // Close commands take no numbers, so they skip parsing and leave `length` from
                    // the previous command unused.
                    if (lower != 'z'.code) {
                        while (next < end && pathData[next] <= ' ') next++

                        // The two flags of an arc may be written without separators.
                        val isArc = lower == 'a'.code
                        // The buffer is refilled from index 0 for every command, so `curPoint`
                        // below only holds this command's numbers.
                        length = 0
                        var xP = 0f
                        do {
                            // Within each group of seven arc numbers, positions 3 and 4 are the
                            // flags. They are read from a single character, so "11" gives two
                            // flags, 1 and 1, instead of the number 11.
                            val enc =
                                    if (isArc && (length % 7 == 3 || length % 7 == 4)) {
                                        NumberParser.parseNumber(next, min(next + 1, end), pathData)
                                    } else {
                                        NumberParser.parseNumber(next, end, pathData)
                                    }
                            // The parser packs the index after the number into the high 32 bits
                            // and the float bits into the low 32 bits. A NaN result means no
                            // number could be read, which ends this command's numbers.
                            next = (enc ushr 32).toInt()
                            xP = Float.fromBits((enc and 0xFFFFFFFFL).toInt())

                            if (!xP.isNaN()) {
                                val points = holder.target as FloatArray
                                points[length++] = xP
                                // The buffer doubles as soon as it is full, so the next write
                                // always fits. Example: with 4 slots, writing the 4th number
                                // replaces it with an 8-slot copy.
                                if (length >= points.size) {
                                    val grown = FloatArray(length * 2)
                                    holder.target = grown
                                    System.arraycopy(points, 0, grown, 0, points.size)
                                }
                            }

                            while (next < end && (pathData[next] <= ' ' || pathData[next] == ',')) next++
                        } while (next < end && !xP.isNaN())
                    }

                    // The buffer is read again from `holder.target` because growth may have
                    // replaced the array used during parsing.
                    val curPoint = holder.target as FloatArray

                    when (c) {
                        'A' -> {
                            var i = 0
                            // Commands are emitted one full group at a time. A trailing incomplete
                            // group is dropped, so nine arc numbers give one `ArcTo` and ignore
                            // the last two.
                            while (i <= length - 7) {
                                out.add(
                                        ArcTo(
                                                curPoint[i],
                                                curPoint[i + 1],
                                                curPoint[i + 2],
                                                curPoint[i + 3].compareTo(0.0f) != 0,
                                                curPoint[i + 4].compareTo(0.0f) != 0,
                                                curPoint[i + 5],
                                                curPoint[i + 6]
                                        )
                                )
                                i += 7
                            }
                        }
                        'C' -> {
                            var i = 0
                            while (i <= length - 6) {
                                out.add(
                                        CubicTo(
                                                curPoint[i],
                                                curPoint[i + 1],
                                                curPoint[i + 2],
                                                curPoint[i + 3],
                                                curPoint[i + 4],
                                                curPoint[i + 5]
                                        )
                                )
                                i += 6
                            }
                        }
                        'H' -> {
                            var i = 0
                            while (i <= length - 1) {
                                out.add(HorizontalLineTo(curPoint[i]))
                                i += 1
                            }
                        }
                        'L' -> {
                            var i = 0
                            while (i <= length - 2) {
                                out.add(LineTo(curPoint[i], curPoint[i + 1]))
                                i += 2
                            }
                        }
                        'M' -> {
                            // The first pair of a move starts a new point, and each later pair
                            // becomes a line to that point.
                            if (length - 2 >= 0) {
                                out.add(MoveTo(curPoint[0], curPoint[1]))
                                var i = 2
                                while (i <= length - 2) {
                                    out.add(LineTo(curPoint[i], curPoint[i + 1]))
                                    i += 2
                                }
                            }
                        }
                        'Q' -> {
                            var i = 0
                            while (i <= length - 4) {
                                out.add(
                                        QuadTo(
                                                curPoint[i],
                                                curPoint[i + 1],
                                                curPoint[i + 2],
                                                curPoint[i + 3]
                                        )
                                )
                                i += 4
                            }
                        }
                        'S' -> {
                            var i = 0
                            while (i <= length - 4) {
                                out.add(
                                        SmoothCubicTo(
                                                curPoint[i],
                                                curPoint[i + 1],
                                                curPoint[i + 2],
                                                curPoint[i + 3]
                                        )
                                )
                                i += 4
                            }
                        }
                        'T' -> {
                            var i = 0
                            while (i <= length - 2) {
                                out.add(SmoothQuadTo(curPoint[i], curPoint[i + 1]))
                                i += 2
                            }
                        }
                        'V' -> {
                            var i = 0
                            while (i <= length - 1) {
                                out.add(VerticalLineTo(curPoint[i]))
                                i += 1
                            }
                        }
                        'Z', 'z' -> out.add(ClosePath)
                        'a' -> {
                            var i = 0
                            while (i <= length - 7) {
                                out.add(
                                        RelativeArcTo(
                                                curPoint[i],
                                                curPoint[i + 1],
                                                curPoint[i + 2],
                                                curPoint[i + 3].compareTo(0.0f) != 0,
                                                curPoint[i + 4].compareTo(0.0f) != 0,
                                                curPoint[i + 5],
                                                curPoint[i + 6]
                                        )
                                )
                                i += 7
                            }
                        }
                        'c' -> {
                            var i = 0
                            while (i <= length - 6) {
                                out.add(
                                        RelativeCubicTo(
                                                curPoint[i],
                                                curPoint[i + 1],
                                                curPoint[i + 2],
                                                curPoint[i + 3],
                                                curPoint[i + 4],
                                                curPoint[i + 5]
                                        )
                                )
                                i += 6
                            }
                        }
                        'h' -> {
                            var i = 0
                            while (i <= length - 1) {
                                out.add(RelativeHorizontalLineTo(curPoint[i]))
                                i += 1
                            }
                        }
                        'l' -> {
                            var i = 0
                            while (i <= length - 2) {
                                out.add(RelativeLineTo(curPoint[i], curPoint[i + 1]))
                                i += 2
                            }
                        }
                        'm' -> {
                            if (length - 2 >= 0) {
                                out.add(RelativeMoveTo(curPoint[0], curPoint[1]))
                                var i = 2
                                while (i <= length - 2) {
                                    out.add(RelativeLineTo(curPoint[i], curPoint[i + 1]))
                                    i += 2
                                }
                            }
                        }
                        'q' -> {
                            var i = 0
                            while (i <= length - 4) {
                                out.add(
                                        RelativeQuadTo(
                                                curPoint[i],
                                                curPoint[i + 1],
                                                curPoint[i + 2],
                                                curPoint[i + 3]
                                        )
                                )
                                i += 4
                            }
                        }
                        's' -> {
                            var i = 0
                            while (i <= length - 4) {
                                out.add(
                                        RelativeSmoothCubicTo(
                                                curPoint[i],
                                                curPoint[i + 1],
                                                curPoint[i + 2],
                                                curPoint[i + 3]
                                        )
                                )
                                i += 4
                            }
                        }
                        't' -> {
                            var i = 0
                            while (i <= length - 2) {
                                out.add(RelativeSmoothQuadTo(curPoint[i], curPoint[i + 1]))
                                i += 2
                            }
                        }
                        'v' -> {
                            var i = 0
                            while (i <= length - 1) {
                                out.add(RelativeVerticalLineTo(curPoint[i]))
                                i += 1
                            }
                        }
                        else ->
                                throw IllegalArgumentException(
                                        "Unknown command for: $c"
                                )
                    }
                }
                // Whitespace and commas after the last number were already skipped, so the next
                // scan starts at the following command letter.
                idx = next
            }
            // Commands appear in the order they occur in the string. An unknown letter throws
            // `IllegalArgumentException` before anything is returned.
            return out
        }
    }
}
