/*
 * Empty marker interfaces; implementing them requires no members.
 */
package runtime.functions.types

/** Field types of the app.dispatch.handlers chains; they declare no members. */
interface Node

interface Combiner

interface Transformer
