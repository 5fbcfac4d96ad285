/*
 * List-table bean for the properties page, which serves both the server product and the client
 * products. The product given to the constructor picks the initial view and the edit action: CBS
 * gets the server view and the server edit path, and every other value gets the client ones. It is
 * built with no create, delete or search button and no view action.
 */
package com.ixdaria.cbs.system.config.accounts.client;

import com.ixdaria.afc.acp.ws.IConstant$Product;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.IConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListPropertiesBean extends ListTableBean implements IConstant
{
    private static final Method[] SETTER_METHODS = initSetterMethods(ListPropertiesBean.class);

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }


    private static final ButtonInfo CREATE_ROW_BUTTON = null;
    private static final ButtonInfo DELETE_ROW_BUTTON = null;
    private static final ButtonInfo SEARCH_ROW_BUTTON = null;

    private static final String EDIT_ACTION = "/system/config/accounts/client/EditProperties.do";
    private static final String EDIT_ACTION_CBS = "/system/config/accounts/server/EditProperties.do";
    private static final String EDIT_VIEW_ACTION = null;

    private static final int EDIT_DIALOG_WIDTH = Integer.MAX_VALUE;
    private static final int EDIT_DIALOG_HEIGHT = Integer.MAX_VALUE;

    /**
     * A single empty list shared by every instance and passed to the base class as its view list.
     */
    private static final List<ListPropertiesView> views = new ArrayList<ListPropertiesView>(0);


    private IConstant$Product product;

    public ListPropertiesBean(IConstant$Product _product)
    {
        // Enum identity decides both choices: CBS gives SERVER_VIEW and
        // ".../server/EditProperties.do"; any other product, or null, gives CLIENT_VIEW and
        // ".../client/EditProperties.do".
        super(CREATE_ROW_BUTTON, DELETE_ROW_BUTTON, SEARCH_ROW_BUTTON, views,
                _product == IConstant$Product.CBS ? ListPropertiesView.SERVER_VIEW : ListPropertiesView.CLIENT_VIEW,
                1,
                1,
                null,
                EMPTY_CALL_TRIGGER,
                _product == IConstant$Product.CBS ? EDIT_ACTION_CBS : EDIT_ACTION, EDIT_VIEW_ACTION,
                EDIT_DIALOG_WIDTH, EDIT_DIALOG_HEIGHT
        );

        // Kept so getProduct can report which product this list was built for.
        this.product = _product;
    }


    public IConstant$Product getProduct()
    {
        return product;
    }
}
