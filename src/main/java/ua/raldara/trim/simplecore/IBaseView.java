package ua.raldara.trim.simplecore;

import android.content.Context;

/**
 * Базовый интерфейс вью
 *
 */
public interface IBaseView {

    /**
     * Возвращает контекст
     *
     */
    Context getContext();

    /**
     * Информационное диалоговое окно
     *
     */
    void showInfoDialog(String title, String msg);

    /**
     * Показать прогресс
     */
    void showProgressView();

    /**
     * Убрать прогресс
     */
    void dissmissProgressView();
}
