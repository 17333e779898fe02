/*
 * Empty marker interfaces; implementing them requires no members.
 */
package runtime.core.callbacks

/** Field types of the app.dispatch.handlers composites; they declare no members. */
interface EmitterG

interface EmitterH

interface TransformCallback
