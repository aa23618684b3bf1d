/*
 * Storage keeps the latest value in a BehaviorSubject, so a subscriber to get() first receives the
 * current value, if any, and then each later update. The interactor interfaces and classes only
 * fix the value type, giving each stored kind its own Koin binding.
 */
package ru.taltavia.faktura.multibank.storage

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import ru.taltavia.faktura.multibank.model.Me2MeRequestForm
import ru.taltavia.faktura.multibank.model.forms.SelectItem

interface IStorage<T : Any> {
    fun get(): Observable<T>

    fun update(value: T)
}

open class Storage<T : Any> : IStorage<T> {
    private val subject = BehaviorSubject.create<T>()

    /**
     * Before the first update nothing is emitted, so blockingFirst waits.
     */
    override fun get(): Observable<T> = subject

    override fun update(value: T) = subject.onNext(value)
}

interface IBankInteractor : IStorage<SelectItem>

interface IBankListInteractor : IStorage<List<SelectItem>>

interface IDefaultPayeeBank : IStorage<String>

interface IMe2MeRequestFormInteractor : IStorage<Me2MeRequestForm>

class BankInteractor : Storage<SelectItem>(), IBankInteractor

class BankListInteractor : Storage<List<SelectItem>>(), IBankListInteractor

class DefaultPayeeBank : Storage<String>(), IDefaultPayeeBank

class Me2MeRequestFormInteractor : Storage<Me2MeRequestForm>(), IMe2MeRequestFormInteractor
