/*
 * Exposes the shared AppScopes object as the ScopeProvider through component.
 */
package com.evlatia.kelontongapp.di2

import com.evlatia.kelontongapp.coroutines.AppScopes
import com.evlatia.kelontongapp.coroutines.ScopeProvider

class ComponentProvider {
    val component: ScopeProvider
        get() = AppScopes
}
