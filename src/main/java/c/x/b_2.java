package c.x;

import kotlin.reflect.KProperty;

/**
 * Базовый интерфейс для классов с обработчиками делегированных свойств.
 *
 * @param <T> тип принимающего делегат
 * @param <V> тип значения делегированного свойства
 */
public interface b_2<T, V> {

    /**
     * Устанавливает новое значение делегируемого свойства
     *
     * @param thisRef     принимающий делегат
     * @param property    делегируемое свойство
     * @param value       новое значение свойства
     */
    void a(T thisRef, KProperty<?> property, V value);

    /**
     * Возвращает текущее значение делегируемого свойства.
     *
     * @param thisRef     принимающий делегат
     * @param property    делегируемое свойство
     */
    V b(T thisRef, KProperty<?> property);
}
