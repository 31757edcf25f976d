/*
 * Generic pair of two values of independent types, set only in the constructor and read through
 * getters. No setters exist.
 */
package pro.i_it.trim.local.utils.model;

public class PareModel<ModelFirst, ModelSecond> {

    private ModelFirst modelFirst;
    private ModelSecond modelSecond;

    public PareModel(ModelFirst modelFirst, ModelSecond modelSecond) {
        this.modelFirst = modelFirst;
        this.modelSecond = modelSecond;
    }

    public ModelFirst getModelFirst() {
        return modelFirst;
    }

    public ModelSecond getModelSecond() {
        return modelSecond;
    }
}
