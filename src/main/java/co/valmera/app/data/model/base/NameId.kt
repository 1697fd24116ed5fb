/*
 * Holds a name with an optional id; typed-in tags get a null id.
 */
package co.valmera.app.data.model.base

data class NameId(val id: Long?, val name: String)
