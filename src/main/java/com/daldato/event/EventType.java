/*
 * Every tag an Event can carry, covering success replies from requests and plain UI signals such
 * as CloseFilter and DoFilter, which the filter screen posts.
 */
package com.daldato.event;

public enum EventType {
	UserLoginOk,
	UserLogoutOk,
	UserRegisterOk,
	UserVerifyAccountOk,
	UserSendVerificationCodeOk,
	UserResetPasswordOk,
	UserLocationOk,
	GetItemListOk,
	CloseSorting,
	DoSorting,
	AddNewItemOk,
	GetItemInventoriesOk,
	GetItemInventoriesByBarcodeOk,
	GetModelsAndSubCategoriesOk,
	/**
	 * Posted by the filter screen when it is dismissed, and DoFilter when it is applied, with the
	 * updated filter as data.
	 */
	CloseFilter,
	DoFilter,
	GetItemDetailsOk,
	AddItemCommentOk,
	AddToFavoritesOk,
	RemoveFromFavoritesOk,
    RefreshItems,
    GetCustomizedFeedsOk,
    SaveCustomizedFeedsOk,
	GetNotificationMessagesOk,
	GetNotificationNewsOk,
	GetConversationMessagesOk,
	SendDirectMessageOk,
	UpdateMessageStatus,
	GetUserProfileOk,
	editProfileOk,
	UserChangePasswordOk,
	getAllItemDetailsOk,
	UserRateOk,
	UpdateNotificationCount,
    GetCitiesOk,
	DeleteItemOk
}
