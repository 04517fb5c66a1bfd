package coop.nisc.android.core.repository.contactus

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.contactus.ContactOption

/**
 * This class is to store contact us options in memory.
 */
object ContactOptionMemCache {
    //region serviceProviderContext
    /**
     * Current service provider context
     */
    private val serviceProviderContext: ServiceProviderContext by lazy { SmartHubToothpick.injector.getInstance(
        ServiceProviderContext::class.java) }
    //endregion serviceProviderContext

    //region map
    /**
     * This hash map uses the current service provider domain as the key ("" while none is chosen)
     */
    private val map = HashMap<String, List<ContactOption>>()
    //endregion map

    //region getKey()
    private fun getKey(): String = serviceProviderContext.getCurrentDomain().orEmpty()
    //endregion getKey()

    //region get()
    fun get(): List<ContactOption>? = map[getKey()]
    //endregion get()

    //region set(contactUsOptions:List<ContactOption>)
    fun set(contactUsOptions:List<ContactOption>){
        // Entries are keyed by the current domain, so each service provider keeps its own options.
        // get() returns null until this is called for that domain.
        map[getKey()] = contactUsOptions
    }
    //endregion set(contactUsOptions:List<ContactOption>)

    //region clear()
    fun clear(){
        // Removes only the current domain's entry. Other domains stay cached.
        map.remove(getKey())
    }
    //endregion clear()
}
